package com.ralvano.ldb.ds.HttpUtil;

import android.content.Context;

import com.ralvano.ldb.ds.Utils.HttpUtilsNew;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class HttpUtil {

    /** Key shared with the SMS gateway: sign = stringToMD5(Sign + timestamp). */
    public static final String Sign = "ldb8sms2018key";
    /** This app's product id among the share items. */
    public static final String PID = "ldb-ds";

    private static HttpUtil httpUtil;

    public static HttpUtil getHttpUtil(Context context) {
        if (httpUtil == null) {
            httpUtil = new HttpUtil();
        }
        return httpUtil;
    }

    /** The request's timestamp, yyyyMMddHHmmss of now. */
    public String getnewtime(int type) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    public static String stringToMD5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static void httpsUserlogout(BaseCallback<ResultBean> callback, String phone, String code, String serverCode) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("servercode", serverCode);
        HttpUtilsNew.getInstance().post("http://dev.login-service.example/client/user/logout.do", params, callback, "");
    }
}
