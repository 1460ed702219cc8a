/*
 * Drives the about screen. initView fills the version label and wires the back and update buttons.
 * A back tap goes to DoBack, and an update tap answers with a fixed "already latest" toast without
 * contacting anything. openWebView hands a URL to one specific browser activity. doUpData calls it
 * only when the version field holds a value.
 */
package com.ralvano.ldb.ds.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvano.ldb.ds.R;
import com.ralvano.ldb.ds.Utils.DBUtil;
import com.ralvano.ldb.ds.Utils.DoBack;
import com.ralvano.ldb.ds.Utils.Utils;
import com.ralvano.ldb.ds.model.VersionBean;
import com.gtdev5.geetolsdk.mylibrary.util.ToastUtils;

import java.io.InputStream;
import java.io.OutputStream;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mCheck;
    private TextView mVer;
    private LinearLayout checkUpdateLayout;
    private VersionBean version;
    private Handler mHandler ;

    @Override
    protected int getContentId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        mBack = findViewById(R.id.back);
        mCheck = findViewById(R.id.update);
        mVer = findViewById(R.id.version);
        DBUtil.getPermissionType();
        mBack.setOnClickListener(this);
        mCheck.setOnClickListener(this);
        // getVersionName can throw, so a failed lookup only prints the trace and the label keeps
        // its layout text.
        try {
            mVer.setText("当前版本：V"+ Utils.getVersionName(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        checkUpdateLayout= findViewById(R.id.check_update_layout);
    }

    @Override
    protected void bindListener() {

    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                DoBack.doBack();
                break;
            case R.id.update:
                // The message is constant, so tapping update never checks for or downloads a new
                // version.
                Toast.makeText(this, "已是最新版本", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void CheckUpdate() {
        UpDate();
    }


    private void doUpData(){
        // With version still null, nothing is opened and no message is shown.
        if(version!=null){
            openWebView(version.getDownloadurl());
        }
    }

    public void openWebView(String url)
    {
        //调启系统浏览器
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // An explicit class name skips the app chooser. If that browser activity isn't installed,
        // startActivity throws ActivityNotFoundException.
        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
        startActivity(intent);

    }

    public void UpDate() {
        // Same wording as the onClick toast, but shown through the SDK's ToastUtils instead of
        // Toast.
        ToastUtils.showShortToast("当前已是最新版本~");
    }
    class GetThread extends Thread {
        String pid;
        String t;
        private InputStream is;
        private OutputStream os;
        public GetThread(String pid, String t){
            this.pid = pid;
            this.t = t;
        }
        @Override
        public void run() {

        }
    }
}
