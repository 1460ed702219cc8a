/*
 * Runs the app's main menu screen: it binds the menu tiles, opens the matching screen for each
 * tap, and shows the login state read from shared preferences. Several tiles open their screen
 * only through a storage-permission check, and the help-desk tile opens a chat only when a certain
 * messaging app is installed. Account cancellation runs as a chain of three CenterDialogs
 * (confirm, phone plus verification code, final confirm), then a logout request, then clearing of
 * the stored login keys and a new device registration through registerId and getUpdateInfo1. The
 * screen and those callbacks share the SpUtils keys "user_name", "phone_number", "code" and
 * "geetol_first_register", the fields yanzhengma, mTimeCount and progressDialog, and an EventBus
 * registration that onCreate opens and onDestroy closes.
 */
package com.ralvano.ldb.ds.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvano.ldb.ds.HttpUtil.HttpUtil;
import com.ralvano.ldb.ds.R;
import com.ralvano.ldb.ds.Utils.DBUtil;
import com.ralvano.ldb.ds.Utils.MiuiUtils;
import com.ralvano.ldb.ds.Utils.MyActivityManager;
import com.ralvano.ldb.ds.Utils.PermissionMgr;
import com.ralvano.ldb.ds.Utils.UserEvent;
import com.ralvano.ldb.ds.Utils.Utils;
import com.ralvano.ldb.ds.Utils.VipUtils;
import com.ralvano.ldb.ds.model.MiuiDialog;
import com.ralvano.ldb.ds.model.RenewDialog;
import com.ralvano.ldb.ds.model.VDialog;
import com.ralvano.ldb.ds.suggest.SuggestListActivity;
import com.ralvano.ldb.ds.weight.CenterDialog;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.gtdev5.geetolsdk.mylibrary.util.GTShareUtils;
import com.gtdev5.geetolsdk.mylibrary.util.PermissionUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Overrides the hooks that BaseActivity declares (loadData, getContentId, initView, bindListener,
 * showPayDialog); BaseActivity decides when they run, while onCreate, onResume and onDestroy below
 * do the real setup here.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout mMsgstencil;
    private LinearLayout mSendRecord;
    private LinearLayout mSetting;
    private LinearLayout mBlackList;
    private LinearLayout mHelp;
    private LinearLayout mSupport;
    private LinearLayout mAbout;
    private LinearLayout mActivate;
    /**
     * Overlay view that hides once the agreement flag is set (checked in onResume) or once a
     * UserEvent arrives; no code here shows it again.
     */
    private View frameLayout_view;
    private LinearLayout one_click_sharing;
    /**
     * Row that becomes visible only when the remote switch is open and a non-empty share URL is
     * saved; it takes the place of the settings tile.
     */
    private LinearLayout am_ll02;
    private LinearLayout setting_01;
    private LinearLayout main_ll;

    private LinearLayout ma_dl_type;
    /**
     * Label on the login tile; onResume sets it and a successful account cancellation resets it.
     */
    TextView ma_dl_type_tv;
    private LinearLayout setting_fankui;
    private LinearLayout setting_zhuxiao;
    private VDialog vDialog;

    /**
     * Storage read and write pair that each gated tile in onClick checks before opening its
     * screen; request code 1 is passed with it every time.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void loadData() {
        // checkPermission runs only when PermissionMgr.checkPermission returns true for these six
        // permissions; PermissionMgr decides what that result requires.
        if (PermissionMgr.checkPermission(this, new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.SEND_SMS,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALL_LOG
        })) {
            checkPermission();
        }

    }

    @Override
    protected int getContentId() {
        // The same layout id is also passed straight to setContentView in onCreate.
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: views must be found before listeners and visibility are set, and
        // EventBus must be registered before a UserEvent can reach userEventBus.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mMsgstencil = findViewById(R.id.msg_stencil);
        mSendRecord = findViewById(R.id.send_record);
        mSetting = findViewById(R.id.setting);
        mBlackList = findViewById(R.id.black_list);
        mHelp = findViewById(R.id.help);
        mSupport = findViewById(R.id.support);
        mAbout = findViewById(R.id.about);
        mActivate = findViewById(R.id.activate);
        frameLayout_view = findViewById(R.id.frameLayout_view);
        one_click_sharing = findViewById(R.id.one_click_sharing);
        am_ll02 = findViewById(R.id.am_ll02);
        setting_01 = findViewById(R.id.setting_01);
        main_ll = findViewById(R.id.main_ll);
        ma_dl_type = findViewById(R.id.ma_dl_type);
        ma_dl_type_tv = findViewById(R.id.ma_dl_type_tv);
        setting_fankui = findViewById(R.id.setting_fankui);
        setting_zhuxiao = findViewById(R.id.setting_zhuxiao);

        ma_dl_type.setOnClickListener(this);
        one_click_sharing.setOnClickListener(this);
        setting_01.setOnClickListener(this);
        mMsgstencil.setOnClickListener(this);
        mSendRecord.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mBlackList.setOnClickListener(this);
        mHelp.setOnClickListener(this);
        mSupport.setOnClickListener(this);
        mAbout.setOnClickListener(this);
        mActivate.setOnClickListener(this);
        frameLayout_view.setOnClickListener(this);
        setting_fankui.setOnClickListener(this);
        setting_zhuxiao.setOnClickListener(this);


        // Default layout: sharing row and one-click sharing hidden, settings tile shown; the
        // switch block below may swap the first and third.
        am_ll02.setVisibility(View.GONE);
        one_click_sharing.setVisibility(View.GONE);
        mSetting.setVisibility(View.VISIBLE);


        // The layout changes only when the switch is open and the saved update data has a
        // non-empty share URL; any exception while reading that data is caught, so the defaults
        // stay.
        if (Utils.isOpenBySwt("S2370787")) {
            try {
                if (!TextUtils.isEmpty(DataSaveUtils.getInstance().getUpdate().getShare_url())) {


                    am_ll02.setVisibility(View.VISIBLE);
                    one_click_sharing.setVisibility(View.GONE);
                    mSetting.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.getMessage();
            }
        }
        // Launch counter in the private "first" file: it starts at 0, so the dialog check runs on
        // the first two launches (0 to 1, then 1 to 2) and is skipped from then on; the counter
        // goes up whether or not the device matches.
        SharedPreferences sharedPreferences = getSharedPreferences("first", Context.MODE_PRIVATE);
        int first = sharedPreferences.getInt("first", 0);
        if (first < 2) {
            // The dialog appears only when MiuiUtils.isMIUI() returns true.
            if (MiuiUtils.isMIUI()) {
                MiuiDialog miuiDialog = new MiuiDialog(this);
                miuiDialog.show();
            }

            first++;
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putInt("first", first);
            // commit writes synchronously, so the new count is stored before onCreate goes on.
            edit.commit();
        }
        // Needed for userEventBus to receive events; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        UpDate();

    }

    /**
     * Any UserEvent, whatever its content, hides the overlay; MAIN thread mode lets the view be
     * touched from the handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userEventBus(UserEvent userEvent) {
        frameLayout_view.setVisibility(View.GONE);

    }

    @Override
    protected void bindListener() {

    }

    @Override
    protected void onResume() {
        // Login state is read again on every resume, so a login made in another screen shows when
        // the user comes back.
        super.onResume();

        if (SpUtils.getInstance().getBoolean("IS_CONFIRM_USER_AGREEMENT")) {
            frameLayout_view.setVisibility(View.GONE);
        }

        // Label rule: empty number gives the logged-in placeholder; a number of 7 characters or
        // fewer shows whole; a longer one such as "12345678901" (11 characters) becomes "123456"
        // plus "..", that is, the first six characters.
        if (SpUtils.getInstance().getBoolean("user_name")) {
            String phone_number = SpUtils.getInstance().getString("phone_number");
            if (TextUtils.isEmpty(phone_number)) {
                phone_number = "已登录";
            } else if (phone_number.length() > 7) {
                phone_number = phone_number.substring(0, 6) + "..";
            }
            ma_dl_type_tv.setText(phone_number);
        } else {
            // When the "user_name" flag is false the tile shows the login/register prompt.
            ma_dl_type_tv.setText("登录/注册");
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view id; ids that no case lists do nothing.
        switch (v.getId()) {
            case R.id.send_record:
                // The target screen starts from the callback that PermissionUtils calls once it
                // sees the storage permissions held, so no screen opens while they are still
                // missing.
                PermissionUtils.checkAndRequestMorePermissions(MainActivity.this, permissions, 1, new PermissionUtils.PermissionRequestSuccessCallBack() {
                    @Override
                    public void onHasPermission() {

                        Intent intent = new Intent(MainActivity.this, SendRecordActivity.class);
                        startActivity(intent);
                    }
                });

                break;
            case R.id.msg_stencil:
                PermissionUtils.checkAndRequestMorePermissions(MainActivity.this, permissions, 1, () -> {
                    Intent intent = new Intent(MainActivity.this, MsgTempActivity.class);
                    startActivity(intent);
                });


                break;

            // Both the settings tile and setting_01 open the same settings screen through the same
            // permission check.
            case R.id.setting:
            case R.id.setting_01:

                PermissionUtils.checkAndRequestMorePermissions(MainActivity.this, permissions, 1, () -> {
                    Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                    startActivity(intent);
                });


                break;
            case R.id.black_list:

                PermissionUtils.checkAndRequestMorePermissions(MainActivity.this, permissions, 1, () -> {
                    Intent intent = new Intent(MainActivity.this, BlackListActivity.class);
                    startActivity(intent);
                });


                break;
            case R.id.help:

                PermissionUtils.checkAndRequestMorePermissions(MainActivity.this, permissions, 1, () -> {
                    Intent intent = new Intent(MainActivity.this, HelpActivity.class);
                    startActivity(intent);
                });

                break;
            case R.id.support:

                // The chat opens through a custom URI scheme, with the contact number taken from
                // DataSaveUtils' saved contract data; when checkApkExist finds no such package,
                // only a short toast is shown.
                if (checkApkExist(this, "com.tencent.mobileqq")) {
                    //支持直接点击回到QQ聊天窗口
                    Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + DataSaveUtils.getInstance().getContract().getNum() + "&version=1"));
                    ContextCompat.startActivity(this, intent2, null);
                } else {
                    Toast.makeText(this, "本机未安装QQ应用", Toast.LENGTH_SHORT).show();
                }


                break;

            case R.id.about:
                startActivity(new Intent(MainActivity.this, AboutActivity.class));
                break;


            case R.id.activate:
                startActivity(new Intent(MainActivity.this, ActivateActivity.class));
                break;

            case R.id.one_click_sharing:
                //分享
                GTShareUtils.shareText(this, "", DataSaveUtils.getInstance().getUpdate().getShare_url());
                break;
            case R.id.ma_dl_type:
                startActivity(new Intent(this, CodeLoginActivity.class));
                break;
            case R.id.setting_fankui:
                startActivity(new Intent(this, SuggestListActivity.class));

                break;
            case R.id.setting_zhuxiao:


                // Cancellation needs a logged-in user; without the "user_name" flag it stops after
                // a toast and no dialog opens.
                if (!SpUtils.getInstance().getBoolean("user_name")) {
                    Toast.makeText(this, "用户未登录", Toast.LENGTH_SHORT).show();
                    return;
                }

                // First dialog only asks for confirmation: queding opens the phone and code
                // dialog, quxiao closes it.
                CenterDialog dialog = new CenterDialog(MainActivity.this, R.layout.dialog_account, new int[]{R.id.queding, R.id.quxiao, R.id.nimasile}, true);
                dialog.show();
                dialog.setOnCenterClickListener((dialog1, view) -> {
                    switch (view.getId()) {
                        case R.id.queding:
                            dialog.dismiss();

                            CenterDialog dialog2 = new CenterDialog(MainActivity.this, R.layout.dialog_login, new int[]{R.id.yanzhengma, R.id.queding, R.id.quxiao, R.id.sjh, R.id.yzm}, true);
                            // Taps outside cannot close this dialog, so the typed phone and code
                            // are not lost by accident.
                            dialog2.setCanceledOnTouchOutside(false);
                            dialog2.show();
                            //获取验证码
                            yanzhengma = dialog2.findViewById(R.id.yanzhengma);
                            EditText sjh = dialog2.findViewById(R.id.sjh);
                            EditText yzm = dialog2.findViewById(R.id.yzm);
                            dialog2.setOnCenterClickListener((dialog3, view1) -> {

                                switch (view1.getId()) {
                                    case R.id.yanzhengma:
                                        //验证码
                                        String numberText = sjh.getText().toString();
                                        //手机号为空
                                        if (com.gtdev5.geetolsdk.mylibrary.util.Utils.isEmpty(numberText)) {
                                            ToastUtils.showShortToast("请输入手机号");
                                            return;
                                        }
                                        if (!isMobileNO(numberText)) {
                                            ToastUtils.showShortToast("请输入正确的手机号");
                                            return;
                                        }

                                        String phone_number = SpUtils.getInstance().getString("phone_number");
                                        if (!com.gtdev5.geetolsdk.mylibrary.util.Utils.isEmpty(numberText)) {
                                            if (numberText.equals(phone_number)) {

                                                // Asks the server to send a verification code to the
                                                // number; failures and errors only show a toast.
                                                HttpUtils.getInstance().getVarCode(numberText, "STP_143624", "", new BaseCallback<ResultBean>() {
                                                    @Override
                                                    public void onRequestBefore() {

                                                    }

                                                    @Override
                                                    public void onFailure(Request request, Exception e) {
                                                        ToastUtils.showShortToast("请求失败");
                                                    }

                                                    @Override
                                                    public void onSuccess(Response response, ResultBean bean) {
                                                        if (bean != null) {
                                                            if (bean.isIssucc()) {
                                                                // A 59000 ms countdown with 1000 ms ticks; the
                                                                // button stays disabled until onFinish re-enables
                                                                // it, which limits how often a new code can be
                                                                // requested.
                                                                mTimeCount = new TimeCount(59000, 1000);
                                                                mTimeCount.start();
                                                                yanzhengma.setEnabled(false);

                                                                // Saves the code returned with the response under
                                                                // "code"; the submit step refuses to go on while
                                                                // that key is empty, and the logout request sends
                                                                // it.
                                                                SpUtils.getInstance().putString("code", bean.getCode());
                                                                ToastUtils.showShortToast("验证码发送成功");
                                                            } else {
                                                                if (!TextUtils.isEmpty(bean.getMsg())) {
                                                                    ToastUtils.showLongToast(bean.getMsg());
                                                                }
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(Response response, int errorCode, Exception e) {
                                                        ToastUtils.showShortToast("请求失败" + errorCode);
                                                    }

                                                });
                                            } else {
                                                Toast.makeText(MainActivity.this, "输入手机号码有误", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        break;
                                    case R.id.queding:
                                        // Submit checks, in order: phone not empty, a stored code
                                        // present (so a code must have been requested), typed code
                                        // not empty; each failed check shows a toast and leaves
                                        // the dialog open.
                                        if (com.gtdev5.geetolsdk.mylibrary.util.Utils.isEmpty(sjh.getText().toString())) {
                                            ToastUtils.showShortToast("请输入手机号");
                                            return;
                                        }
                                        String code = SpUtils.getInstance().getString("code");
                                        if (com.gtdev5.geetolsdk.mylibrary.util.Utils.isEmpty(code)) {
                                            ToastUtils.showShortToast("先获取验证码");
                                            return;
                                        }
                                        if (com.gtdev5.geetolsdk.mylibrary.util.Utils.isEmpty(yzm.getText().toString())) {
                                            ToastUtils.showShortToast("请输入验证码");
                                            return;
                                        }
                                        dialog2.dismiss();
                                        // Final confirmation dialog; only its queding button sends
                                        // the logout request.
                                        CenterDialog dialog4 = new CenterDialog(MainActivity.this, R.layout.dialog_zuihou, new int[]{R.id.queding, R.id.quxiao}, true);
                                        dialog4.show();
                                        dialog4.setOnCenterClickListener((dialog5, view2) -> {
                                            switch (view2.getId()) {
                                                case R.id.queding:
                                                    dialog4.dismiss();
                                                    // The arguments after the callback are the typed
                                                    // phone, the typed code and the stored code, read
                                                    // when the request is built.
                                                    HttpUtil.httpsUserlogout(new BaseCallback<ResultBean>() {

                                                        @Override
                                                        public void onRequestBefore() {
                                                            // The progress dialog is created just before the
                                                            // request and dismissed in each of the three outcome
                                                            // callbacks.
                                                            progressDialog = new ProgressDialog(MainActivity.this);
                                                            progressDialog.setMessage("账户注销中...");
                                                            progressDialog.show();
                                                        }

                                                        @Override
                                                        public void onFailure(Request request, Exception e) {
                                                            progressDialog.dismiss();
                                                            ToastUtils.showShortToast("请求失败");
                                                        }

                                                        @Override
                                                        public void onSuccess(Response response, ResultBean bean) {
                                                            progressDialog.dismiss();
                                                            if (bean != null) {
                                                                if (bean.isIssucc()) {
                                                                    Toast.makeText(MainActivity.this, "注销成功", Toast.LENGTH_SHORT).show();
                                                                    // Clears the stored code and login data and sets
                                                                    // "geetol_first_register" back to true, so the
                                                                    // registerId call below sends postRegister again
                                                                    // instead of skipping to the update fetch.
                                                                    SpUtils.getInstance().putString("code", "");
                                                                    ma_dl_type_tv.setText("登录/注册");
                                                                    com.gtdev5.geetolsdk.mylibrary.util.Utils.setLoginInfo("", "", "");
                                                                    SpUtils.getInstance().putBoolean("geetol_first_register", true);
                                                                    SpUtils.getInstance().putBoolean("user_name", false);
                                                                    SpUtils.getInstance().putString("phone_number", "");
                                                                    registerId();


                                                                } else {
                                                                    // A response that reports failure shows the server
                                                                    // message, when there is one, and leaves the login
                                                                    // state unchanged.
                                                                    if (!TextUtils.isEmpty(bean.getMsg())) {
                                                                        ToastUtils.showLongToast(bean.getMsg());
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(Response response, int errorCode, Exception e) {
                                                            progressDialog.dismiss();
                                                            ToastUtils.showShortToast("请求失败" + errorCode);
                                                        }

                                                    }, sjh.getText().toString(), yzm.getText().toString(), SpUtils.getInstance().getString("code"));
                                                    break;
                                                case R.id.quxiao:
                                                    dialog4.dismiss();
                                                    break;
                                            }
                                        });
                                        break;
                                    case R.id.quxiao:
                                        dialog2.dismiss();
                                        break;
                                }

                            });
                            break;
                        case R.id.quxiao:
                            dialog.dismiss();
                            break;
                    }
                });


                break;
        }
    }

    private void checkPermission() {
        // Any permission type other than "free" marks the user as VIP; nothing in this method sets
        // VIP back to false.
        String permissionType = DBUtil.getPermissionType();
        if (!permissionType.equals("free")) {
            VipUtils.setVip(true);
        }
    }

    public void UpDate() {

    }


    @Override
    public void showPayDialog() {
        // The dialog is built once, on first call, and then reused; it is bound to the current
        // activity that MyActivityManager reports, which need not be this one.
        if (vDialog != null) {
            vDialog.show();
        } else {
            vDialog = new VDialog.Builder(MyActivityManager.getInstance().getCurrentActivity()).show();
        }
    }

    RenewDialog adialog;

    public void showPayDialog(String msg) {
        // Same lazy build-and-reuse rule as the VDialog above, applied to the renewal dialog.
        if (adialog != null) {
            adialog.show();
        } else {
            adialog = new RenewDialog.Builder(MyActivityManager.getInstance().getCurrentActivity()).show();
        }
    }

    public boolean checkApkExist(Context context, String packageName) {
        // A null or empty package name returns false before any lookup.
        if (packageName == null || "".equals(packageName))

            return false;
        try {
            // The lookup throws NameNotFoundException for an unknown package, which is turned into
            // false; a lookup that returns means the package exists.
            context.getPackageManager().getApplicationInfo(packageName,

                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;

        } catch (PackageManager.NameNotFoundException e) {
            return false;

        }
    }


    /**
     * Shared between the logout callbacks, which create it, and getUpdateInfo1, which dismisses it
     * when it is still set.
     */
    ProgressDialog progressDialog;

    /**
     * 首次注册
     */
    final void registerId() {
        // The flag defaults to true when never written, so a fresh install registers first; it is
        // cleared only after a successful registration, so a failed or offline attempt is retried
        // on the next call, and an already registered device goes straight to the update fetch.
        if (SpUtils.getInstance().getBoolean("geetol_first_register", true)) {

            if (com.gtdev5.geetolsdk.mylibrary.util.Utils.isNetworkAvailable(this)) {
                HttpUtils.getInstance().postRegister(new BaseCallback<ResultBean>() {
                    @Override
                    public void onRequestBefore() {

                    }

                    @Override
                    public void onFailure(Request request, Exception e) {

                    }

                    @Override
                    public void onSuccess(Response response, ResultBean bean) {
                        if (bean != null) {
                            if (bean.isIssucc()) {
                                // Update info is fetched before the flag is cleared; both happen
                                // only when the response reports success.
                                getUpdateInfo1();
                                //注册成功保存标识
                                SpUtils.getInstance().putBoolean("geetol_first_register", false);
                            } else {
                                if (!TextUtils.isEmpty(bean.getMsg())) {
                                    ToastUtils.showShortToast(bean.getMsg());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Response response, int errorCode, Exception e) {

                    }

                });
            }
        } else {
            getUpdateInfo1();
        }
    }

    private void getUpdateInfo1() {
        // Without a network nothing is sent; failure and error callbacks are silent, and a success
        // dismisses the progress dialog and shows the server message only when the response
        // reports failure.
        if (com.gtdev5.geetolsdk.mylibrary.util.Utils.isNetworkAvailable(this)) {
            HttpUtils.getInstance().postUpdate(new BaseCallback<UpdateBean>() {
                @Override
                public void onRequestBefore() {
                }

                @Override
                public void onFailure(Request request, Exception e) {

                }

                @Override
                public void onSuccess(Response response, UpdateBean bean) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (bean != null && !bean.getIssucc() && !TextUtils.isEmpty(bean.getMsg())) {
                        ToastUtils.showShortToast(bean.getMsg());
                    }
                }

                @Override
                public void onError(Response response, int errorCode, Exception e) {

                }

            });
        }

    }

    /**
     * Replaced each time the phone and code dialog is built; TimeCount always writes to the most
     * recent one.
     */
    TextView yanzhengma;
    /**
     * Set only after a code request succeeds; onDestroy cancels it when present.
     */
    TimeCount mTimeCount;

    /**
     * 定时器
     */
    class TimeCount extends CountDownTimer {


        /**
         * Drives the countdown label on the verification code button; each tick writes whole
         * seconds by integer division, so 42500 ms left shows "42s", and onFinish restores the
         * button text and makes it clickable again.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            yanzhengma.setText("获取验证码");
            yanzhengma.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            yanzhengma.setText(millisUntilFinished / 1000 + "s");
        }
    }

    /**
     * @param mobile
     * @return 验证手机号
     */
    public boolean isMobileNO(String mobile) {
        // Accepts exactly 11 digits starting with 1: "12345678901" matches, while "1234567890" (10
        // digits) and "22345678901" (leading 2) do not; the pattern is compiled again on each
        // call.
        Pattern p = Pattern.compile("^1[0-9]{10}$");
        Matcher m = p.matcher(mobile);
        return m.matches();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks writing to the dialog's button once the activity is gone.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        // Matches the register call in onCreate, so no UserEvent reaches this destroyed instance.
        EventBus.getDefault().unregister(this);
    }


}
