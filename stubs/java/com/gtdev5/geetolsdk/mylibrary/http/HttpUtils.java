// Stand-in for the app maker's SDK class HttpUtils, the client of its app server. No network: it
// answers from the data file geetol/update.json on the class path; callbacks run on the main looper.
package com.gtdev5.geetolsdk.mylibrary.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Random;
import java.util.Scanner;

public class HttpUtils {
    private static final HttpUtils INSTANCE = new HttpUtils();
    private final Gson gson = new Gson();

    public static HttpUtils getInstance() {
        return INSTANCE;
    }

    public static String readUpdateFile() {
        Scanner s = new Scanner(new InputStreamReader(
                HttpUtils.class.getResourceAsStream("/geetol/update.json"), StandardCharsets.UTF_8));
        return s.useDelimiter("\\A").next();
    }

    public void postRegister(BaseCallback<ResultBean> callback) {
        answer(callback, gson.fromJson("{\"issucc\":true}", ResultBean.class));
    }

    public void postUpdate(final BaseCallback<UpdateBean> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onRequestBefore();
            String json = readUpdateFile();
            SpUtils.getInstance().putString("update_info", json);
            callback.onSuccess(null, gson.fromJson(json, UpdateBean.class));
        });
    }

    public void getVarCode(String phone, String template, String extra, BaseCallback<ResultBean> callback) {
        // The phone, template and extra arguments are ignored and nothing is sent. The code is a
        // random number below 1000000 padded to six digits (42 gives 000042).
        String code = String.format(Locale.US, "%06d", new Random().nextInt(1000000));
        answer(callback, gson.fromJson("{\"issucc\":true,\"code\":\"" + code + "\"}", ResultBean.class));
    }

    private <T> void answer(final BaseCallback<T> callback, final T bean) {
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onRequestBefore();
            callback.onSuccess(null, bean);
        });
    }
}
