/*
 * Launch screen that gates entry on a stored privacy-agreement flag. While the "agreement"
 * preference is not true, the privacy dialog is shown. Declining opens a second dialog that either
 * reopens the first or closes the app, while agreeing stores true and calls initData. Once the
 * user has agreed, GoTo waits one second, opens MainActivity and finishes this screen. The
 * goToMain and jumpToNext hooks lead to the same call.
 */
package com.ralvano.ldb.ds.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.ralvano.ldb.ds.R;
import com.ralvano.ldb.ds.base.BaseLauncherActivity;
import com.ralvano.ldb.ds.dialog.CenterDialogNew;
import com.ralvano.ldb.ds.dialog.PrivacyPolicyDialog;
import com.gtdev5.geetolsdk.mylibrary.util.PermissionUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;

public class SplashActivity extends BaseLauncherActivity {

    private FrameLayout launcher_splash;

    private boolean isShowAd = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launcher_splash = findViewById(R.id.flContainer);

        // SpUtils is initialised with this context before the flag is read.
        SpUtils.getInstance().init(this);
        // In this class, only the agree button writes true and only the decline button writes
        // false.
        boolean agreed = SpUtils.getInstance().getBoolean("agreement");
        if (!agreed) {
            FirstDialog();
        } else {
            GoTo();
        }
    }


    //隐私政策弹框
    private PrivacyPolicyDialog mPrivacyPolicyDialog;

    private void FirstDialog() {
        // The null check keeps a second privacy dialog from being stacked on the first; each
        // button clears the field so a later call can build a fresh dialog.
        if (mPrivacyPolicyDialog == null) {
            mPrivacyPolicyDialog = new PrivacyPolicyDialog(this);
            mPrivacyPolicyDialog.show();
            mPrivacyPolicyDialog.setOnCenterClickListener(new PrivacyPolicyDialog.OnCenterItemClickListener() {
                @Override
                public void OnCenterItemClick(PrivacyPolicyDialog ios, View view) {
                    switch (view.getId()) {
                        case R.id.sa_disagree:
                            // Declining writes false, so a later launch asks again.
                            SecondDialog();
                            SpUtils.getInstance().putBoolean("agreement", false);
                            mPrivacyPolicyDialog = null;
                            break;
                        case R.id.sa_agree:
                            // initData comes from the launcher base class; storing true right
                            // after means later launches go straight to GoTo.
                            initData();
                            SpUtils.getInstance().putBoolean("agreement", true);
                            mPrivacyPolicyDialog = null;
                            break;
                    }
                }
            });
        }

    }

    @Override
    public void goToMain() {
        super.goToMain();
        GoTo();
    }

    private void SecondDialog() {

        int[] viewID = {R.id.dialog_tv_agree, R.id.dialog_tv_back};

        CenterDialogNew dialog = new CenterDialogNew(this, R.layout.dialog_second, viewID, false);
        dialog.setOnCenterClickListener(new CenterDialogNew.OnCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(CenterDialogNew ios, View view) {
                switch (view.getId()) {
                    case R.id.dialog_tv_agree:
                        // Reopening works because the decline branch already cleared
                        // mPrivacyPolicyDialog.
                        FirstDialog();
                        // The isFinishing checks keep dismiss and show from acting on the window
                        // of an activity that is already being finished.
                        if (!isFinishing()) {
                            ios.dismiss();
                        }
                        break;
                    case R.id.dialog_tv_back:
                        if (!isFinishing()) {
                            ios.dismiss();
                        }
                        // Leaving from the second dialog closes the splash without ever reaching
                        // MainActivity.
                        finish();
                        break;
                }
            }
        });

        if (!isFinishing()) {
            dialog.show();
            // Neither a back press nor an outside touch closes it, so the user must press one of
            // its two buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
    }

    private void GoTo() {
        // A Handler built without a looper argument uses the calling thread's looper; the
        // one-second delay keeps the splash visible.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                // Finishing after starting MainActivity means back does not return to the splash.
                finish();
            }
        }, 1000);
    }

    @Override
    protected void jumpToNext() {
        GoTo();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_splash;
    }


    /**
     * Same hand-off as GoTo, but with a two-second delay when isDelay is true and immediately
     * otherwise.
     */
    private void jump(boolean isDelay) {


        if (isDelay) {

            new Handler().postDelayed(() -> {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }, 2000);

        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }


    /**
     * 判断是否获取权限
     */
    private boolean isGetPermissions() {
        String[] permissions;
        // API 28 (Android P) and below use getPermissions28; newer releases use getPermissions.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            permissions = getPermissions28();
        } else {
            permissions = getPermissions();

        }
        for (String permission : permissions) {
            // Returns false at the first permission that is not granted, so true means every
            // listed permission passed.
            if (!PermissionUtils.checkPermission(this, permission)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

    }


}
