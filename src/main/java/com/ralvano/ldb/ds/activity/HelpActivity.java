package com.ralvano.ldb.ds.activity;

import android.view.View;

import com.ralvano.ldb.ds.R;

/** How the app is used, as text from the layout. */
public class HelpActivity extends BaseActivity {

    @Override
    protected int getContentId() {
        return R.layout.activity_help;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void bindListener() {
        findViewById(R.id.help_back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
