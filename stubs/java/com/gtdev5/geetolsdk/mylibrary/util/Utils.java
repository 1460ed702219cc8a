// Stand-in for the app maker's SDK class Utils: empty check, network check, stored login info.
package com.gtdev5.geetolsdk.mylibrary.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void setLoginInfo(String a, String b, String c) {
        SpUtils.getInstance().putString("login_info_1", a);
        SpUtils.getInstance().putString("login_info_2", b);
        SpUtils.getInstance().putString("login_info_3", c);
    }
}
