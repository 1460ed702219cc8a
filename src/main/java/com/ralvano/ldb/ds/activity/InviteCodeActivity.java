/*
 * Only shows the invite-code layout: onCreate sets it as content, getContentId returns the same
 * layout, and every other BaseActivity hook here is empty.
 */
package com.ralvano.ldb.ds.activity;

import android.os.Bundle;

import com.ralvano.ldb.ds.R;

public class InviteCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_code);
    }

    @Override
    protected void bindListener() {

    }

    @Override
    protected int getContentId() {
        return R.layout.activity_invite_code;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {

    }
}
