package com.ralvano.ldb.ds.Utils;

import android.text.TextUtils;

public class MiuiUtils {

    /** MIUI sets the system property ro.miui.ui.version.name. */
    public static boolean isMIUI() {
        try {
            Object name = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name");
            return !TextUtils.isEmpty((String) name);
        } catch (Exception e) {
            return false;
        }
    }
}
