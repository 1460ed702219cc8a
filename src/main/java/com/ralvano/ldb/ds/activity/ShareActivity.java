/*
 * Shows the share-invitation screen. loadData asks Utils.getShareInfo for the share settings, and
 * its callback fills the picture and the invitation text from the entry whose pid equals
 * HttpUtil.PID. Click listeners are attached in initView, and the back icon hands off to
 * DoBack.doBack.
 */
package com.ralvano.ldb.ds.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvano.ldb.ds.HttpUtil.HttpCallback;
import com.ralvano.ldb.ds.HttpUtil.HttpUtil;
import com.ralvano.ldb.ds.R;
import com.ralvano.ldb.ds.Utils.DoBack;
import com.ralvano.ldb.ds.Utils.Utils;
import com.ralvano.ldb.ds.model.Share;
import com.bumptech.glide.Glide;

public class ShareActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private ImageView mPic;
    private TextView mVip;
    private TextView mCount;
    private LinearLayout mWechat;
    private LinearLayout mMoment;
    private LinearLayout mLink;
    /**
     * Taken from the matching share entry: mSharenum is the friend count and mVipday the member
     * days quoted in the invitation text.
     */
    private int mSharenum;
    private int mVipday;
    private String mUrl;
    private static final int THUMB_SIZE = 150;

    @Override
    protected int getContentId() {
        return R.layout.activity_share;
    }

    @Override
    protected void initView() {
        mBack = findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mPic = findViewById(R.id.pic);
        mVip = findViewById(R.id.vip);
        mCount = findViewById(R.id.count);
        mWechat = findViewById(R.id.wechat);
        mMoment = findViewById(R.id.moment);
        mLink = findViewById(R.id.link);
        mWechat.setOnClickListener(this);
        mMoment.setOnClickListener(this);
        mLink.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        Utils.getShareInfo(new HttpCallback<Share>() {
            @Override
            public void onSuccess(Share data) {
                  // Every entry is checked with no early exit, so if several match the pid, the
                  // last one decides the picture and the text. With no match, the views keep their
                  // layout defaults.
                  for (int i = 0;i < data.getShareitemList().size();i++){
                      if (data.getShareitemList().get(i).getPid().equals(HttpUtil.PID)){
                          mUrl = data.getShareitemList().get(i).getImageurl();
                          mSharenum = data.getShareitemList().get(i).getSharenum();
                          mVipday = data.getShareitemList().get(i).getVipday();
                          Glide.with(ShareActivity.this).load(mUrl).into(mPic);
                          // With sharenum 5 and vipday 7, the text asks the user to send the
                          // picture to 5 friends for a chance at 7 member days.
                          mVip.setText("把图片邀请群发给"+mSharenum+"个好友，将有机会获得"+mVipday+"天会员");
                      }
                  }
            }

            @Override
            public void onFail(Exception e) {

            }
        });
    }

    /**
     * The listeners are already attached in initView, so nothing is needed here.
     */
    @Override
    protected void bindListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                DoBack.doBack();
                break;

        }
    }

}
