package com.ralvano.ldb.ds.Utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ralvano.ldb.ds.HttpUtil.HttpCallback;
import com.ralvano.ldb.ds.model.Share;
import com.gtdev5.geetolsdk.mylibrary.beans.SwtBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

public class Utils {

    public static boolean isDebug = false;

    /** Whether the app server's switch of this code is on (val 1). */
    public static boolean isOpenBySwt(String code) {
        for (SwtBean swt : DataSaveUtils.getInstance().getUpdate().getSwt()) {
            if (code.equals(swt.getCode())) {
                return swt.getVal() == 1;
            }
        }
        return false;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Fetches the share items from the app server; the callback runs on the main thread. */
    public static void getShareInfo(final HttpCallback<Share> callback) {
        HttpUtilsNew.getInstance().post("http://share.example/share/items.do", new HashMap<String, String>(), new BaseCallback<Share>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                callback.onFail(e);
            }

            @Override
            public void onSuccess(Response response, Share share) {
                callback.onSuccess(share);
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                callback.onFail(new IOException("HTTP " + code));
            }
        }, "");
    }

}
