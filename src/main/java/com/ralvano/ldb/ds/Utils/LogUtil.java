package com.ralvano.ldb.ds.Utils;

import android.util.Log;

public class LogUtil {

    public static void log(String msg) {
        if (Utils.isDebug) Log.d("LogUtil", msg);
    }
}
