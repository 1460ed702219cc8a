package com.ralvano.ldb.ds.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvano.ldb.ds.R;
import com.ralvano.ldb.ds.Utils.HttpUtilsNew;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/** Registers an e-mail address and password with the user service; code 0 closes the screen. */
public class RegisterActivity extends BaseActivity {

    private ImageView registerBackIcon;
    private EditText etUsernameRegister;
    private EditText etPasswordRegister;
    private TextView tvRegisterRegister;

    @Override
    protected int getContentId() {
        return R.layout.activity_register;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {
        registerBackIcon = findViewById(R.id.register_back_icon);
        etUsernameRegister = findViewById(R.id.et_username_register);
        etPasswordRegister = findViewById(R.id.et_password_register);
        tvRegisterRegister = findViewById(R.id.tv_register_register);
    }

    @Override
    protected void bindListener() {
        registerBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvRegisterRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etUsernameRegister.getText().toString();
                String password = etPasswordRegister.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShortToast("请输入邮箱号");
                    return;
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtils.showShortToast("请输入密码");
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("username", name);
                params.put("password", password);
                HttpUtilsNew.getInstance().post("http://dev.login-service.example/client/user/register.do", params, new BaseCallback<ResultBean>() {
                    @Override
                    public void onRequestBefore() {

                    }

                    @Override
                    public void onFailure(Request request, Exception e) {

                    }

                    @Override
                    public void onSuccess(Response response, ResultBean resultBean) {
                        if (resultBean != null) {
                            if ("0".equals(resultBean.getCode())) {
                                ToastUtils.showLongToast("注册成功");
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

                    }
                }, "");
            }
        });
    }
}
