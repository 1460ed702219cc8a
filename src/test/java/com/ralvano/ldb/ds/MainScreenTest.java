/*
 * Exercises MainActivity's entries and its state-dependent labels through Robolectric. main()
 * grants permissions before building the screen, because without them a click requests storage
 * permissions instead of starting a screen. click() presses a view and returns the intent it
 * started, or null if none. Other tests change stored state through SpUtils, the plan table, the
 * installed packages or a system property, then rebuild or resume the screen and check what it
 * shows. Static state such as the VIP flag is reset by hand where a test depends on its starting
 * value.
 */
package com.ralvano.ldb.ds;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.ralvano.ldb.ds.Utils.DBUtil;
import com.ralvano.ldb.ds.Utils.VipUtils;
import com.ralvano.ldb.ds.activity.*;
import com.ralvano.ldb.ds.model.MiuiDialog;
import com.ralvano.ldb.ds.model.dao.PayType;
import com.ralvano.ldb.ds.suggest.SuggestListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import standin.AppTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class MainScreenTest {

    /**
     * Permissions are granted first so entries open their screens rather than asking for storage
     * access.
     */
    private static MainActivity main() {
        TestSupport.grantPermissions();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Intent click(MainActivity m, int id) {
        m.findViewById(id).performClick();
        return shadowOf(m).getNextStartedActivity();
    }

    @Test
    public void eachEntryOpensItsScreen() {
        MainActivity m = main();
        // ids and screens are parallel arrays; two different entries both lead to SettingActivity.
        int[] ids = {R.id.msg_stencil, R.id.send_record, R.id.setting, R.id.setting_01, R.id.black_list,
                R.id.help, R.id.activate, R.id.ma_dl_type, R.id.setting_fankui};
        Class<?>[] screens = {MsgTempActivity.class, SendRecordActivity.class, SettingActivity.class,
                SettingActivity.class, BlackListActivity.class, HelpActivity.class, ActivateActivity.class,
                CodeLoginActivity.class, SuggestListActivity.class};
        for (int i = 0; i < ids.length; i++) {
            Intent next = click(m, ids[i]);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Builds each target from its real intent so a failure in that screen's setup also
            // fails this test.
            Robolectric.buildActivity((Class<Activity>) screens[i], next).setup();
        }
    }

    @Test
    public void storageGateAsksInsteadOfOpening() {
        // Built without granting permissions, unlike main().
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(R.id.help).performClick();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(m).getLastRequestedPermission().requestedPermissions);
        // Drains every recorded start and requires each to be the system permission request, so
        // the help screen was never opened.
        for (Intent i; (i = shadowOf(m).getNextStartedActivity()) != null; ) {
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, i.getAction());
        }
    }

    @Test
    public void loginLabel() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        TextView label = c.get().findViewById(R.id.ma_dl_type_tv);
        assertEquals("登录/注册", label.getText().toString());
        // The login flag plus a stored number changes the label; pause and resume make the screen
        // read it again.
        SpUtils.getInstance().putBoolean("user_name", true);
        SpUtils.getInstance().putString("phone_number", "13800138000");
        c.pause().resume();
        // An 11-digit number shows as its first six digits followed by two dots, while the 7-digit
        // one below shows whole.
        assertEquals("138001..", label.getText().toString());
        SpUtils.getInstance().putString("phone_number", "1380013");
        c.pause().resume();
        assertEquals("1380013", label.getText().toString());
    }

    @Test
    public void vipFlagFromStoredPlan() {
        // The VIP flag is static, so it is cleared first to start from the unpaid state.
        VipUtils.setVip(false);
        main();
        assertFalse(VipUtils.isVip());
        // A month plan dated now makes the next main screen set the VIP flag.
        DBUtil.getPayTypeDao().insert(new PayType(1L, "month", System.currentTimeMillis() + ""));
        main();
        assertTrue(VipUtils.isVip());
    }

    @Test
    public void miuiGuideOnFirstTwoLaunchesOnly() {
        // Setting the MIUI version property makes the main screen treat the device as MIUI.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V125");
        for (int launch = 1; launch <= 3; launch++) {
            main();
            // getShownDialogs keeps accumulating across the three builds in this test, so the
            // expected totals 1, 2, 2 mean no guide on the third launch.
            long guides = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MiuiDialog).count();
            assertEquals(Math.min(launch, 2), guides);
        }
    }

    @Test
    public void shareRowFollowsShareSwitch() {
        MainActivity m = main();
        assertEquals(View.VISIBLE, m.findViewById(R.id.am_ll02).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.setting).getVisibility());
        // Stored update info whose switch list sets one code to 0; after a rebuild the share row
        // hides and the settings entry appears.
        SpUtils.getInstance().putString("update_info", "{\"share_url\":\"http://share.example/app\",\"swt\":[{\"code\":\"S2370787\",\"val\":0}]}");
        m = main();
        assertEquals(View.GONE, m.findViewById(R.id.am_ll02).getVisibility());
        assertEquals(View.VISIBLE, m.findViewById(R.id.setting).getVisibility());
    }

    @Test
    public void supportOpensQqChatWithContactOrToasts() {
        MainActivity m = main();
        // With no QQ package installed, support starts nothing and shows a toast.
        assertNull(click(m, R.id.support));
        assertEquals("本机未安装QQ应用", TestSupport.latestToast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(m.getPackageManager()).installPackage(qq);
        Intent chat = click(m, R.id.support);
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // Once the package is installed, the click starts a VIEW intent whose data carries the
        // contact number.
        assertTrue(chat.getDataString(), chat.getDataString().contains("uin=800012345"));
    }

    @Test
    public void aboutShowsVersionUpdateMessageAndBack() {
        MainActivity m = main();
        // The about screen is built from the intent the click recorded, so it gets exactly what
        // the main screen sent.
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class, click(m, R.id.about)).setup().get();
        assertEquals("当前版本：V1.0", ((TextView) a.findViewById(R.id.version)).getText().toString());
        a.findViewById(R.id.update).performClick();
        assertEquals("已是最新版本", TestSupport.latestToast());
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
        // Back finishes only the about screen; the main screen stays open.
        assertFalse(m.isFinishing());
    }
}
