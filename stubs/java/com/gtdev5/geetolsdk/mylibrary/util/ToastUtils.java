// Stand-in for the app maker's SDK class ToastUtils: Toasts on the context SpUtils was given.
package com.gtdev5.geetolsdk.mylibrary.util;

import android.widget.Toast;

public class ToastUtils {
    public static void showShortToast(String text) {
        Toast.makeText(SpUtils.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String text) {
        Toast.makeText(SpUtils.getInstance().getContext(), text, Toast.LENGTH_LONG).show();
    }
}
