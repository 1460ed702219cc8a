package com.ralvano.ldb.ds.Utils;

import android.content.ContextWrapper;

import com.ralvano.ldb.ds.MyApplication;

/**
 * The context greenDAO opens the app's database on: the application context.
 */
public class GreenDaoContext extends ContextWrapper {

    public GreenDaoContext() {
        super(MyApplication.getInstance());
    }

    public static GreenDaoContext getInstance() {
        return new GreenDaoContext();
    }
}
