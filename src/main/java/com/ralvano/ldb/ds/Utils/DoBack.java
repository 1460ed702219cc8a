package com.ralvano.ldb.ds.Utils;

public class DoBack {

    /** Closes the screen in front, as the back key does. */
    public static void doBack() {
        MyActivityManager.getInstance().getCurrentActivity().finish();
    }
}
