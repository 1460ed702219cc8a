package com.ralvano.ldb.ds.Pay;

import android.view.View;
import android.widget.TextView;

import com.ralvano.ldb.ds.R;
import com.ralvano.ldb.ds.activity.BaseActivity;

/** Shows the subject and the money of the order ActivateActivity.doPay passes. */
public class OrderActivity extends BaseActivity {

    @Override
    protected int getContentId() {
        return R.layout.activity_order;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.order_subject)).setText("商品：" + getIntent().getStringExtra("subject"));
        ((TextView) findViewById(R.id.order_money)).setText("金额：" + getIntent().getStringExtra("money") + "元");
    }

    @Override
    protected void bindListener() {
        findViewById(R.id.order_back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
