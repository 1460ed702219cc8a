/*
 * Holds one static VIP flag, true by default, that any caller can read or overwrite.
 */
package com.ralvano.ldb.ds.Utils;

public class VipUtils {

    private static boolean isVip = true;

    public static boolean isVip() {
        return isVip;
    }

    public static void setVip(boolean vip) {
        isVip = vip;
    }
}
