/*
 * Base for a launch screen. Subclasses supply the layout and the next step, and they call initData
 * once the user agrees. initData fires the register and update requests and ignores their answers.
 * It then checks the permission list chosen for the running API level and moves on at once only
 * when PermissionMgr.checkPermission returns true. A permission answer always ends in goToMain, an
 * empty hook that subclasses override.
 */
package com.ralvano.ldb.ds.base;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ralvano.ldb.ds.Utils.PermissionMgr;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;

import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseLauncherActivity extends AppCompatActivity {

    protected abstract int getLayoutID();

    protected abstract void jumpToNext();

    /**
     * This is the default list for every API level unless a subclass overrides it.
     */
    protected String[] getPermissions() {
        return new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.SEND_SMS,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * Used on API 28 and below; returning the default list lets a subclass override only the older
     * list.
     */
    protected String[] getPermissions28() {
        return getPermissions();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here, so subclass code after super.onCreate can find its views.
        setContentView(getLayoutID());
    }

    /** Called once the user agrees: registers, fetches the update info, then asks for the permissions. */
    protected void initData() {
        // Every callback of both requests is empty, so neither a result nor a failure changes what
        // initData does next.
        HttpUtils.getInstance().postRegister(new BaseCallback<ResultBean>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, ResultBean bean) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });
        HttpUtils.getInstance().postUpdate(new BaseCallback<UpdateBean>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, UpdateBean bean) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });
        // VERSION_CODES.P is API 28: a device on 28 uses getPermissions28, and one on 29 uses
        // getPermissions.
        String[] permissions = Build.VERSION.SDK_INT <= Build.VERSION_CODES.P ? getPermissions28() : getPermissions();
        if (PermissionMgr.checkPermission(this, permissions)) {
            // When the check fails, initData does nothing more, and the next step is left to
            // onRequestPermissionsResult.
            jumpToNext();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // goToMain runs for any request code and whatever the grant results are.
        goToMain();
    }

    /** The user has answered the permission request. */
    public void goToMain() {
    }
}
