/*
 * Shows the membership plan screen. onCreate sets the layout and wires every listener itself,
 * since the BaseActivity hooks here are empty. Each of the three plan buttons highlights itself
 * and starts zfbToPay with the gid of goods entry 0, 1 or 2 from DataSaveUtils. It also records
 * that index in num, which the pay and wxpay buttons reuse later. doPay is separate and opens
 * OrderActivity for a result.
 */
package com.ralvano.ldb.ds.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvano.ldb.ds.Pay.OrderActivity;
import com.ralvano.ldb.ds.R;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;

public class ActivateActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mCode;
    private RelativeLayout mMonth, mQuarter, mYear;
    private LinearLayout mPay,wxpay;
    /**
     * Index of the last chosen plan in the goods list. Because it is static, it carries over
     * between instances of this screen. It starts at 2, the entry the year button uses.
     */
    private static int num = 2;


    @Override
    protected int getContentId() {
        return R.layout.activity_activate;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void bindListener() {

    }

    @Override
    protected void loadData() {

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate);
        mBack = findViewById(R.id.back);
        mCode = findViewById(R.id.code);
        mMonth = findViewById(R.id.btn_1);
        mQuarter = findViewById(R.id.btn_2);
        mYear = findViewById(R.id.btn_3);
        mPay = findViewById(R.id.pay);
        wxpay = findViewById(R.id.wxpay);
        mBack.setOnClickListener(this);
        mCode.setOnClickListener(this);
        mMonth.setOnClickListener(this);
        mQuarter.setOnClickListener(this);
        mYear.setOnClickListener(this);
        mPay.setOnClickListener(this);
        wxpay.setOnClickListener(this);
        // get(0) needs at least one goods entry in DataSaveUtils. The wxpay row is shown only when
        // that first entry's payway string contains "1".
        if (DataSaveUtils.getInstance().getAllGds().get(0).getPayway().contains("1")) {
            wxpay.setVisibility(View.VISIBLE);
        } else {
            wxpay.setVisibility(View.GONE);
        }


    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.code:
                startActivity(new Intent(this, InviteCodeActivity.class));
                break;
            case R.id.btn_1:
                checkButton(mMonth);
                // Payment is requested with the fixed index before num is updated. The num value
                // only matters for later pay or wxpay taps.
                zfbToPay(DataSaveUtils.getInstance().getAllGds().get(0).getGid());
                num = 0;
                break;
            case R.id.btn_2:
                checkButton(mQuarter);
                zfbToPay(DataSaveUtils.getInstance().getAllGds().get(1).getGid());

                num = 1;
                break;
            case R.id.btn_3:
                checkButton(mYear);
                zfbToPay(DataSaveUtils.getInstance().getAllGds().get(2).getGid());
                num = 2;
                break;
            case R.id.pay:
                // If no plan button has been tapped in this process, num is still 2, so at least
                // three goods entries must exist.
                zfbToPay(DataSaveUtils.getInstance().getAllGds().get(num).getGid());
                break;
            case R.id.wxpay:
                WXZF(DataSaveUtils.getInstance().getAllGds().get(num).getGid());
                break;
            default:
                break;
        }
    }

    /**
     * Clears all three backgrounds first, then marks only rel, so exactly one plan appears
     * selected.
     */
    private void checkButton(RelativeLayout rel) {
        mMonth.setBackgroundResource(R.drawable.vip_btn_bg_uncheck);
        mQuarter.setBackgroundResource(R.drawable.vip_btn_bg_uncheck);
        mYear.setBackgroundResource(R.drawable.vip_btn_bg_uncheck);
        rel.setBackgroundResource(R.drawable.vip_btn_bg);
    }


    /**
     * Packs subject, amount, pay type and permission type as extras for OrderActivity. The outcome
     * returns tagged with request code 100.
     */
    private void doPay(String name, String money, int payType, String permissionType) {
        Intent it = new Intent();
        it.putExtra("subject", name);
        it.putExtra("money", money);
        it.putExtra("type", payType);
        it.putExtra("permissionType", permissionType);
        it.setClass(this, OrderActivity.class);
        startActivityForResult(it, 100, null);
    }
}
