/*
 * Lets the user log in with a username and password, shows who is logged in, and logs out. A
 * successful login stores the "user_name" flag and the entered name in SpUtils. BaseActivity's
 * payment methods check that flag, and onResume reads it to choose between the logged-in panel and
 * the login form. As a BaseActivity subclass, this screen also goes through the membership check
 * in onCreate before its own hooks run. Policy links open BrowserUsActivity with a URL and a
 * title.
 */
package com.ralvano.ldb.ds.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvano.ldb.ds.R;
import com.ralvano.ldb.ds.Utils.HttpUtilsNew;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.Response;

public class CodeLoginActivity extends BaseActivity {

    private ImageView cl_back_icon;
    private EditText etUsernameLogin;
    private EditText etPasswordLogin;
    private TextView tvLoginLogin;
    private TextView tvLoginUser;
    private TextView tvLoginLogout;
    private LinearLayout tvLoginLogoutLl;
    private LinearLayout tvLoginLoginLl;
    private String mCode;
    private TextView privacy_policy;
    private TextView user_agreement;


    @Override
    protected int getContentId() {
        return R.layout.activity_login;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {
        cl_back_icon = findViewById(R.id.cl_back_icon);
        etUsernameLogin = findViewById(R.id.et_username_login);
        etPasswordLogin = findViewById(R.id.et_password_login);
        tvLoginLogin = findViewById(R.id.tv_login_login);
        tvLoginUser = findViewById(R.id.tv_login_user);
        tvLoginLogout = findViewById(R.id.tv_login_logout);
        tvLoginLogoutLl = findViewById(R.id.tv_login_logout_ll);
        tvLoginLoginLl = findViewById(R.id.tv_login_login_ll);
        privacy_policy = findViewById(R.id.privacy_policy);
        user_agreement = findViewById(R.id.user_agreement);


        // The register button is looked up and wired here rather than in bindListener; it opens
        // RegisterActivity on top, so onResume refreshes the panels when the user comes back.
        View tv_login_register = findViewById(R.id.tv_login_register);
        tv_login_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CodeLoginActivity.this, RegisterActivity.class));
            }
        });

    }

    @Override
    protected void bindListener() {
        cl_back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvLoginLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // name is final because the success callback stores it after the request returns.
                final String name = etUsernameLogin.getText().toString();
                String password = etPasswordLogin.getText().toString();
                // An empty name is reported first, and the password is checked only once a name is
                // present; either empty value stops before any request is sent.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShortToast("请输入邮箱号");
                    return;
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtils.showShortToast("请输入密码");
                    return;
                }
                // The credentials go to the login endpoint as the form parameters "username" and
                // "password" through HttpUtilsNew.
                Map<String, String> params = new HashMap<>();
                params.put("username", name);
                params.put("password", password);
                HttpUtilsNew.getInstance().post("http://dev.login-service.example/client/user/login.do", params, new BaseCallback<ResultBean>() {
                    @Override
                    public void onRequestBefore() {

                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        ToastUtils.showShortToast("请求失败");
                    }

                    @Override
                    public void onSuccess(Response response, ResultBean resultBean) {
                        // A null result does nothing. Code "0" means success: the login flag is
                        // set to true, the entered name is saved under "phone_number" (which
                        // onResume shows), and the screen closes. Any other code shows the
                        // server's message if there is one.
                        if (resultBean != null) {
                            if ("0".equals(resultBean.getCode())) {
                                SpUtils.getInstance().putBoolean("user_name", true);
                                SpUtils.getInstance().putString("phone_number", name);
                                ToastUtils.showLongToast("登录成功");
                                finish();
                            } else {
                                if (!TextUtils.isEmpty(resultBean.getMsg())) {
                                    ToastUtils.showLongToast(resultBean.getMsg());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                        // Unlike onFailure, this toast appends the response code; for example, 500
                        // gives the failure text followed by 500.
                        ToastUtils.showShortToast("请求失败" + code);
                    }
                }, "");
            }
        });
        tvLoginLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout only clears the local flag and sends no request. The saved name stays,
                // but it is not shown while the flag is false, and the panels switch at once.
                SpUtils.getInstance().putBoolean("user_name", false);
                ToastUtils.showLongToast("退出登录成功");
                tvLoginLogoutLl.setVisibility(View.GONE);
                tvLoginLoginLl.setVisibility(View.VISIBLE);
            }
        });

        privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both policy links reuse BrowserUsActivity, passing the page address as "URL" and
                // the title as "name".
                Intent  intent = new Intent(CodeLoginActivity.this, BrowserUsActivity.class);
                intent.putExtra("URL","https://cdn.docs-host.example/pages/privacy_policy.html");
                intent.putExtra("name","隐私政策");
                startActivity(intent);
            }
        });

        user_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent  intent = new Intent(CodeLoginActivity.this, BrowserUsActivity.class);
                intent.putExtra("URL","https://cdn.docs-host.example/pages/user_agreemen.html");
                intent.putExtra("name","用户协议");
                startActivity(intent);
            }
        });
    }

    /**
     * @param mobile
     * @return 验证手机号码是否合法
     */
    public boolean isMobileNO(String mobile) {
        // Accepts exactly 11 digits starting with 1: "10000000000" matches, while a 10-digit
        // string or one starting with 2 does not.
        Pattern p = Pattern.compile("^1[0-9]{10}$");
        Matcher m = p.matcher(mobile);
        return m.matches();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the panels follow the flag set by login or
        // logout; the username line is filled in only when logged in.
        boolean isLogin = SpUtils.getInstance().getBoolean("user_name");
        if (isLogin) {
            String userName = SpUtils.getInstance().getString("phone_number");
            tvLoginUser.setText("用户:" +userName);
            tvLoginLogoutLl.setVisibility(View.VISIBLE);
            tvLoginLoginLl.setVisibility(View.GONE);
        } else {
            tvLoginLogoutLl.setVisibility(View.GONE);
            tvLoginLoginLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
