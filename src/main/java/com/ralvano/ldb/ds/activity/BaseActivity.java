/*
 * Shared base for the app's screens: onCreate inflates the subclass layout, checks the stored
 * membership row, then calls the subclass hooks loadData, initView and bindListener in that order,
 * and finally makes the status bar transparent. It also carries the payment entry points. zfbToPay
 * checks login and network, runs the payment SDK call on a worker thread and hands the result map
 * back to mHandler on the UI thread. The handler turns the result status into a toast and, on
 * success, calls getUpdateInfo. The login check reads the same "user_name" flag that
 * CodeLoginActivity writes.
 */
package com.ralvano.ldb.ds.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ralvano.ldb.ds.Utils.DBUtil;
import com.ralvano.ldb.ds.Utils.DateUtil;
import com.ralvano.ldb.ds.Utils.GreenDaoContext;
import com.ralvano.ldb.ds.Utils.MyActivityManager;
import com.ralvano.ldb.ds.Utils.Utils;
import com.ralvano.ldb.ds.Utils.VipUtils;
import com.ralvano.ldb.ds.model.RenewDialog;
import com.ralvano.ldb.ds.model.dao.PayType;
import com.ralvano.ldb.ds.model.dao.PayTypeDao;
import com.gtdev5.geetolsdk.mylibrary.beans.PayResult;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;

import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Message.what tag for payment results posted by zfbToPay; it is the only tag mHandler acts
     * on.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int FIRST_APP_PAY_FLAG = 2;
    /**
     * Set to this in onCreate; the handler's toasts and WXZF use it, so both rely on onCreate
     * having run first.
     */
    private Context mContext;
    /**
     * Cached renewal dialog; showPayDialog builds it once and shows the same instance again on
     * later calls.
     */
    RenewDialog vDialog;
    /**
     * Created with the no-argument constructor while the activity is built on the UI thread, so
     * handleMessage runs there and can show toasts even though the payment call finishes on a
     * worker thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is the result map returned by PayTask.payV2 in zfbToPay; it is wrapped
            // before msg.what is checked, so any message sent here must carry such a map.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultStatus = payResult.getResultStatus();
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // 判断resultStatus 为9000则代表支付成功
                    int type = 1;
                    // Maps each known status string to an index 0 to 6 in the order of the cases,
                    // and anything else to -1. For example "6001" becomes 4 and shows the
                    // payment-cancelled toast, while an unlisted "7000" becomes -1 and shows the
                    // generic failure toast.
                    switch (resultStatus) {
                        case "9000":
                            type = 0;
                            break;
                        case "8000":
                            type = 1;
                            break;
                        case "4000":
                            type = 2;
                            break;
                        case "5000":
                            type = 3;
                            break;
                        case "6001":
                            type = 4;
                            break;
                        case "6002":
                            type = 5;
                            break;
                        case "6004":
                            type = 6;
                            break;
                        default:
                            type = -1;
                            break;
                    }
                    // Only index 0 leads to further work; indexes 1 and 6 show the same
                    // in-progress text, and the rest only report an outcome.
                    switch (type) {
                        case 0:
                            Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                            //支付成功后，请求刷新用户接口
                            getUpdateInfo();
                            break;
                        case 1:
                            Toast.makeText(mContext, "正在处理中", Toast.LENGTH_SHORT).show();
                            break;
                        case 2:
                            Toast.makeText(mContext, "订单支付失败", Toast.LENGTH_SHORT).show();
                            break;
                        case 3:
                            Toast.makeText(mContext, "重复请求", Toast.LENGTH_SHORT).show();
                            break;
                        case 4:
                            Toast.makeText(mContext, "已取消支付", Toast.LENGTH_SHORT).show();
                            break;
                        case 5:
                            Toast.makeText(mContext, "网络连接出错", Toast.LENGTH_SHORT).show();
                            break;
                        case 6:
                            Toast.makeText(mContext, "正在处理中", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                            break;
                    }

                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before the subclass hooks below, because their findViewById
        // calls need the inflated layout.
        int contentId = getContentId();
        setContentView(contentId);
        mContext = this;

        // The whole membership check is skipped unless storage read permission is already granted;
        // nothing here requests it.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            //获取PayType表 id为1的对象， 类型，到期时间
            PayTypeDao payTypeDao = DBUtil.getPayTypeDao();
            // Membership state lives in the single PayType row with key 1; if there is no row,
            // nothing is checked.
            PayType payType = payTypeDao.load(1L);
            int yearRestDays;
            int quarterRestDays;
            int monthRestDays;
            if (payType != null) {
                Log.e("------------", "onCreate: " + payType.getType());
                switch (payType.getType()) {
                    case "month":
                        // Months and quarters use the two-argument getRestDays with the period
                        // name, and years use the one-argument form. Each branch follows the same
                        // rule: exactly 1 day left (more than 0 and less than 2) shows the renewal
                        // dialog, and 0 or fewer downgrades the row. Example: 1 gives the dialog,
                        // 0 gives a downgrade, and 5 does nothing.
                        monthRestDays = DateUtil.getRestDays(payType.getUpdateTime(), "month");
                        //添加弹窗提示
                        if (monthRestDays > 0 && monthRestDays < 2) {
                            showPayDialog();
                        } else if (monthRestDays <= 0){
                            // Downgrade: the row becomes "free" and its time is reset to now as a
                            // millisecond string, so later launches fall into the default branch
                            // and skip the check.
                            payType.setType("free");
                            payType.setUpdateTime(System.currentTimeMillis()+"");
                            payTypeDao.update(payType);

                            //清除相关表
                            DBUtil.initDb(GreenDaoContext.getInstance()).getMessageTemplateDao().deleteAll();
                        }
                        break;
                    case "quarter":
                        quarterRestDays = DateUtil.getRestDays(payType.getUpdateTime(), "quarter");
                        if (Utils.isDebug) {
                            Log.e("--------", "onCreate: " + quarterRestDays);
                        }
                        //添加弹窗提示
                        if (quarterRestDays > 0 && quarterRestDays < 2) {
                            showPayDialog();
                        } else if (quarterRestDays <= 0){
                            payType.setType("free");
                            payType.setUpdateTime(System.currentTimeMillis()+"");
                            payTypeDao.update(payType);
                            //清除相关表
                            DBUtil.initDb(GreenDaoContext.getInstance()).getMessageTemplateDao().deleteAll();

                        }
                        break;
                    case "year":
                        yearRestDays = DateUtil.getRestDays(payType.getUpdateTime());
                        if (yearRestDays > 0 && yearRestDays < 2) {
                            showPayDialog();
                        } else if (yearRestDays <= 0){
                            payType.setType("free");
                            payType.setUpdateTime(System.currentTimeMillis()+"");
                            payTypeDao.update(payType);
                            //清除相关表
                            VipUtils.setVip(false);
                            DBUtil.initDb(GreenDaoContext.getInstance()).getMessageTemplateDao().deleteAll();


                        }
                        break;
                    // Any other type, including "free", leaves the row unchanged.
                    default:
                        break;
                }
            }
        }
        // The subclass hooks run in this order, so bindListener can rely on the views that
        // initView looked up.
        loadData();
        initView();
        bindListener();
        // Subclasses return false from isOpenStatus to keep the default status bar.
        if (isOpenStatus()) {
            Window window = getWindow();
            // From API 21 the status bar is made transparent and the layout is drawn beneath it;
            // on API 19 and 20 the translucent-status window flag is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 状态栏透明，内容延伸到状态栏下方
                window.setStatusBarColor(Color.TRANSPARENT);
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    protected boolean isOpenStatus() {
        return true;
    }


    /**
     * Called from onCreate when one day of membership remains. The dialog is built on whichever
     * activity MyActivityManager reports as current, which need not be this one.
     */
    public void showPayDialog() {
        if (vDialog != null) {
            vDialog.show();
        } else {
            RenewDialog.Builder builder = new RenewDialog.Builder(MyActivityManager.getInstance().getCurrentActivity());
            vDialog = builder.show();
        }
    }

    protected abstract int getContentId();

    protected abstract void loadData();

    protected abstract void initView();

    protected abstract void bindListener();


    /**
     * 支付宝支付
     */
    public void zfbToPay(int id) {
        // Login is required only while the switch with this code is on. The flag is the boolean
        // that CodeLoginActivity sets on successful login and clears on logout.
        if (Utils.isOpenBySwt("S2370001")) {
            boolean isLogin = SpUtils.getInstance().getBoolean("user_name");
            if (!isLogin) {
                startActivity(new Intent(this, CodeLoginActivity.class));
                Toast.makeText(this, "您还未登录，请先登录。", Toast.LENGTH_LONG).show();
                return;
            }
        }
        // isNetworkConnectedNo returns true when connected, so the negation means there is no
        // network.
        if (!isNetworkConnectedNo(this)) {

            Toast.makeText(this, "当前网络异常，请检查网络后重试", Toast.LENGTH_LONG).show();
            return;
        }
        // payV2 returns its result map only when the payment flow ends, so it runs on a new thread
        // and forwards the map to mHandler for UI work. The order string is "gid=" followed by the
        // id; for example, id 3 gives "gid=3".
        new Thread(() -> {
            Map<String, String> result = new PayTask(BaseActivity.this).payV2("gid=" + id, true);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }).start();
    }

    //微信支付
    public void WXZF(int id) {
        // Runs the same login and network checks as zfbToPay, plus a check that a particular
        // client package is installed; each failed check shows a toast and returns early.
        if (Utils.isOpenBySwt("S2370001")) {
            boolean isLogin = SpUtils.getInstance().getBoolean("user_name");
            if (!isLogin) {
                startActivity(new Intent(this, CodeLoginActivity.class));
                Toast.makeText(this, "您还未登录，请先登录。", Toast.LENGTH_LONG).show();
                return;
            }
        }
        if (!isNetworkConnectedNo(this)) {
            Toast.makeText(this, "当前网络异常，请检查网络后重试", Toast.LENGTH_LONG).show();
            return;
        }
        if (!isWXAppInstalledAndSupported(((Activity) mContext))) {
            Toast.makeText(this, "请先安装微信客户端", Toast.LENGTH_LONG).show();
            return;
        }
    }


    /**
     * 判断网络是否连接（不管是Wifi还是GPRS连接的。）
     *
     * @param context
     */

    public static boolean isNetworkConnectedNo(Context context) {
        // Returns true when an active network exists and is connected or still connecting; no
        // active network gives false. Callers negate the result to detect being offline.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();

        return (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting());
    }

    /**
     * 判断是否安装了微信
     */
    public static boolean isWXAppInstalledAndSupported(Activity mContext) {
        // Lists every installed package and compares names exactly, returning true on the first
        // match; a null list or no match gives false. Only presence is checked, not the installed
        // version.
        List<PackageInfo> packageInfos = mContext.getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String pn = packageInfos.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }

        }
        return false;
    }

    //支付完成后，请求更新用户信息
    public void getUpdateInfo() {
        // Called from mHandler after a payment returns status "9000", so it runs on the UI thread;
        // the request goes through the shared HttpUtils instance.
        HttpUtils.getInstance().postUpdate(new BaseCallback<UpdateBean>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response, UpdateBean updateBean) {

            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

}
