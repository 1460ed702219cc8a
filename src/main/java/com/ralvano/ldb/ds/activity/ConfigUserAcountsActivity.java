/*
 * Binds an SMS service account. A background thread posts the entered username and password, with
 * a timestamp and an MD5 signature, to the account-query endpoint. A Handler reads the JSON reply:
 * on "000" it shows the SMS balance, stores it with the credentials in the SmsCount row keyed 1
 * and closes the screen. On "111" it shows a login-failed toast, and an empty reply opens a
 * network-error dialog. At start-up, a stored row refills the form and the bind button is clicked
 * in code.
 */
package com.ralvano.ldb.ds.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvano.ldb.ds.HttpUtil.HttpUtil;
import com.ralvano.ldb.ds.R;
import com.ralvano.ldb.ds.Utils.DBUtil;
import com.ralvano.ldb.ds.Utils.DoBack;
import com.ralvano.ldb.ds.model.dao.SmsCount;
import com.ralvano.ldb.ds.model.dao.SmsCountDao;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ConfigUserAcountsActivity extends BaseActivity implements View.OnClickListener {

    private TextInputEditText userAccounts;
    private ImageView backIcon;
    private Button bindingBtn;
    private Handler mHandler;
    private HttpUtil httpUtil;
    private TextInputLayout userAccountsLayout;
    private TextInputLayout userPasswordLayout;
    private TextInputEditText userPassword;
    private TextView smsCountTx;


    @Override
    protected int getContentId() {
        return R.layout.activity_config_user_acounts;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {
        userAccountsLayout = findViewById(R.id.user_accounts_til);
        userPasswordLayout = findViewById(R.id.user_password_til);
        userAccounts = findViewById(R.id.user_accounts);
        userPassword = findViewById(R.id.user_password);
        backIcon = findViewById(R.id.back_icon);
        bindingBtn = findViewById(R.id.binding_btn);
        httpUtil = HttpUtil.getHttpUtil(ConfigUserAcountsActivity.this);
        smsCountTx = findViewById(R.id.sms_count_tv);

        initTIET();

        // Created with no Looper argument, so it handles messages on the thread running initView,
        // which lets GetThread's results update views. A what of 0 carries the reply text in obj,
        // and a what of 1 means no reply body came back.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        //登录
                        final String jsonData = msg.obj.toString();
                        Log.d("test", "handleMessage: ---------服务器返回的json为" + jsonData);
                        JsonParser parser = new JsonParser();
                        JsonObject obj = parser.parse(jsonData).getAsJsonObject();
                        // Only "000" and "111" are handled; any other result_code leaves the
                        // screen as it is, with no message.
                        String resultCode = obj.get("result_code").getAsString();
                        switch (resultCode) {
                            case "000":
                                String smscount = obj.get("sms_number").getAsString();
                                smsCountTx.setText(smscount);
                                SmsCountDao smsCountDao = DBUtil.getSmsCountDao();
                                // The row keyed 1 is the single slot for the bound account. It is
                                // inserted on the first successful bind and overwritten on later
                                // ones, storing the field texts as they are when the reply
                                // arrives, not when the request was sent.
                                SmsCount smsCount = smsCountDao.load(1l);//userId默认为1
                                if (smsCount == null) {
                                    smsCountDao.insert(new SmsCount(1l, userAccounts.getText().toString(), userPassword.getText().toString(), smscount));
                                } else {
                                    smsCount.setUsername(userAccounts.getText().toString());
                                    smsCount.setPassword(userPassword.getText().toString());
                                    smsCount.setSmscount(smscount);
                                    smsCountDao.update(smsCount);
                                }
                                Toast.makeText(ConfigUserAcountsActivity.this, "绑定成功!" + "短信余额为 " + smscount + " 条", Toast.LENGTH_SHORT).show();
                                finish();
                                break;
                            case "111":
                                Toast.makeText(ConfigUserAcountsActivity.this, "登录失败！帐号或密码错误！", Toast.LENGTH_SHORT).show();
                                break;
                        }
                        break;
                    case 1:
                        AlertDialog.Builder builderp = new AlertDialog.Builder(ConfigUserAcountsActivity.this);
                        builderp.setTitle("出问题了！");
                        builderp.setMessage("网络连接异常！请检查网络设置！");
                        // Confirming the dialog closes the activity, so the user does not retry
                        // from this screen.
                        builderp.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        builderp.show();
                        Log.d("test", "handleMessage: ------------请求错误！");
                }
            }
        };


    }

    private void initTIET() {
        // Empty text sets an error on the field itself; any non-empty text turns off the error
        // display of the enclosing TextInputLayout.
        userAccounts.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String acounts = charSequence.toString();
                if (acounts == null || acounts.equals("")) {
                    userAccounts.setError("用户名不能为空！");
                } else {
                    userAccountsLayout.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        userPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String password = charSequence.toString();
                if (password == null || password.equals("")) {
                    userPassword.setError("密码不能为空！");
                } else {
                    userPasswordLayout.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // If an account was saved, both fields are refilled and the stored balance is shown.
        // performClick on the bind button runs doBinding only if its click listener is already
        // attached at this point.
        SmsCountDao smsCountDao = DBUtil.getSmsCountDao();
        Long id = 1l;
        SmsCount smsCount = smsCountDao.load(id);
        if (smsCount != null) {
            userAccounts.setText(smsCount.getUsername());
            userPassword.setText(smsCount.getPassword());
            bindingBtn.performClick();
            smsCountTx.setText(DBUtil.getSmsCountDao().load(id).getSmscount());
        }

    }

    @Override
    protected void bindListener() {
        backIcon.setOnClickListener(this);
        bindingBtn.setOnClickListener(this);

    }

    /**
     * Back delegates to DoBack.doBack. The bind button sends the fields' current texts, whatever
     * they contain.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_icon:
                DoBack.doBack();
                break;
            case R.id.binding_btn:
                doBinding(userAccounts.getText().toString(), userPassword.getText().toString());
                break;
        }
    }

    /**
     * Each call starts a new thread, so repeated taps send repeated requests, each answered
     * separately through mHandler.
     */
    private void doBinding(String username, String password) {
        new GetThread(username, password).start();
    }

    /**
     * Runs the network request off the main thread and reports back only by posting a Message to
     * mHandler. The os and is fields let the finally block close whichever stream was opened.
     */
    class GetThread extends Thread {
        String username, password;
        private OutputStream os;
        private InputStream is;

        public GetThread(String username, String password) {
            this.username = username;
            this.password = password;
        }

        @Override
        public void run() {
            // The signature is the MD5 of HttpUtil.Sign followed by the timestamp, and the same
            // timestamp is sent with it. For timestamp T the body reads
            // timestamp=T&sign=MD5(Sign+T)&username=...&password=..., and Uri.encode escapes
            // characters such as & or = so the credentials cannot split the form fields.
            String time = httpUtil.getnewtime(1);
            String sign = HttpUtil.Sign + time;
            String signmd5 = HttpUtil.stringToMD5(sign);
            String params = "timestamp=" + time + "&sign=" + signmd5 + "&username=" + Uri.encode(username) + "&password=" + Uri.encode(password);
            String path = "http://sms-service.example/multiopen/api/ldb/SmsAcountQuery.aspx";
            String jsonData = "";
            try {
                URL url = new URL(path);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // POST with a 5-second connect timeout. setDoOutput must be true before
                // getOutputStream, or the body cannot be written.
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(5 * 1000);
                connection.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
                connection.setDoOutput(true);
                os = connection.getOutputStream();
                os.write(params.getBytes());
                // Only a 200 response is read, and its lines are joined with no separators into
                // jsonData. Any other status leaves jsonData empty.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    is = connection.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                    String s = "";
                    while ((s = br.readLine()) != null) {
                        jsonData += s;
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // An empty body, whether from a non-200 status or a caught exception, becomes what 1
            // and shows the network-error dialog. Anything else is passed as what 0 for JSON
            // parsing.
            if (jsonData == null || jsonData.equals("")) {
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = jsonData;
                mHandler.sendMessage(msg);
            }
        }
    }
}
