/*
 * Drives SplashActivity through Robolectric to check the first-launch privacy flow and the later
 * direct hand-off to MainActivity. It then seeds a stored plan row to check how opening
 * AboutActivity treats membership expiry. shown() drains the main looper before reading the latest
 * dialog, so checks also see dialogs posted as messages. startsMain() advances the clock one
 * second so the splash's delayed start can fire. Agreement is kept in SpUtils under "agreement",
 * and the first test relies on it persisting into a second SplashActivity. expiry() rewrites plan
 * row 1 and the template table on each call, so several cases can run inside one test.
 */
package com.ralvano.ldb.ds;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.ralvano.ldb.ds.Utils.DBUtil;
import com.ralvano.ldb.ds.activity.AboutActivity;
import com.ralvano.ldb.ds.activity.MainActivity;
import com.ralvano.ldb.ds.activity.SplashActivity;
import com.ralvano.ldb.ds.dialog.PrivacyPolicyDialog;
import com.ralvano.ldb.ds.model.RenewDialog;
import com.ralvano.ldb.ds.model.dao.DaoSession;
import com.ralvano.ldb.ds.model.dao.MessageTemplate;
import com.ralvano.ldb.ds.model.dao.PayType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import standin.AppTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class LaunchTest {

    /**
     * Returns the newest dialog only while it is still showing, so a dismissed dialog counts as
     * none; null also when no dialog was ever shown.
     */
    private static Dialog shown() {
        // Runs posted tasks first, since a dialog may be shown from a queued message rather than
        // directly in onCreate.
        ShadowLooper.idleMainLooper();
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private static void startsMain(SplashActivity splash) {
        // One second of clock time lets a delayed start of the next screen run; the assertions
        // below fail if that delay is longer.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstLaunchAgreeAsksPermissionsThenMainAndLaterLaunchGoesStraightThere() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog privacy = shown();
        assertTrue(privacy instanceof PrivacyPolicyDialog);
        // The flag is only written by the agree button, so before the click it reads false.
        assertFalse(SpUtils.getInstance().getBoolean("agreement"));
        privacy.findViewById(R.id.sa_agree).performClick();
        assertTrue(SpUtils.getInstance().getBoolean("agreement"));
        ShadowActivity.PermissionsRequest req = shadowOf(splash).getLastRequestedPermission();
        // Agreeing requests six permissions in one call; this count must match the six-slot result
        // array passed further down.
        assertEquals(6, req.requestedPermissions.length);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Once the clock moves, the shadow records the system permission-request intent, and no
        // other start follows until a result arrives.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        assertNull(shadowOf(splash).getNextStartedActivity());
        TestSupport.grantPermissions();
        // new int[6] is all zeros, which equals PackageManager.PERMISSION_GRANTED, so every
        // permission is reported as granted; grantPermissions above makes later permission checks
        // agree.
        splash.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[6]);
        startsMain(splash);

        // Clears the recorded dialogs so the second launch cannot see the first launch's privacy
        // dialog.
        ShadowDialog.reset();
        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The stored flag lets a later launch skip the privacy dialog entirely.
        assertNull(shown());
        startsMain(later);
    }

    @Test
    public void disagreeShowsSecondDialogWhoseAgreeReturnsAndBackCloses() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the disagree path twice: first the follow-up dialog's agree button, which must
        // bring the privacy dialog back for the next round, then its back button.
        for (int button : new int[]{R.id.dialog_tv_agree, R.id.dialog_tv_back}) {
            Dialog privacy = shown();
            assertTrue(privacy instanceof PrivacyPolicyDialog);
            privacy.findViewById(R.id.sa_disagree).performClick();
            Dialog second = shown();
            assertNotNull(second.findViewById(R.id.dialog_tv_back));
            second.findViewById(button).performClick();
        }
        // Back in the follow-up dialog finishes the splash without starting any screen and without
        // storing agreement.
        assertTrue(splash.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(SpUtils.getInstance().getBoolean("agreement"));
    }

    /** Opens a BaseActivity screen over PayType row 1 = (type, start) and one template. */
    private static Dialog expiry(String type, Calendar start, String expectedType, long templatesLeft) {
        DaoSession db = DBUtil.initDb(RuntimeEnvironment.getApplication());
        // insertOrReplace with id 1 overwrites the previous case's row; the plan start is stored
        // as a millisecond string.
        db.getPayTypeDao().insertOrReplace(new PayType(1L, type, start.getTimeInMillis() + ""));
        db.getMessageTemplateDao().deleteAll();
        // Leaves exactly one template, so the count after setup shows whether the screen deleted
        // templates.
        db.getMessageTemplateDao().insert(new MessageTemplate(null, "come", "稍后回电"));
        // Resets the dialog record so shown() only reports a dialog opened by this screen.
        ShadowDialog.reset();
        // Opening the screen runs the expiry check; afterwards the plan type is either kept or
        // changed to "free".
        Robolectric.buildActivity(AboutActivity.class).setup();
        // The plan type doubles as the failure message, so a failing loop iteration names its
        // plan.
        assertEquals(type, expectedType, DBUtil.getPermissionType());
        assertEquals(type, templatesLeft, db.getMessageTemplateDao().count());
        return shown();
    }

    /** A plan of that length that runs out in so many hours. */
    private static Calendar endsIn(int field, int amount, int hours) {
        // Example: MONTH, 1, 36 gives now minus one month plus 36 hours, so a one-month plan
        // starting then ends 36 hours from now. With -12 it ended 12 hours ago.
        Calendar c = Calendar.getInstance();
        c.add(field, -amount);
        c.add(Calendar.HOUR_OF_DAY, hours);
        return c;
    }

    @Test
    public void membershipExpiry() {
        TestSupport.grantPermissions();
        // fields, lengths and types are parallel arrays: one month, three months and one year.
        int[] fields = {Calendar.MONTH, Calendar.MONTH, Calendar.YEAR};
        int[] lengths = {1, 3, 1};
        String[] types = {"month", "quarter", "year"};
        for (int i = 0; i < 3; i++) {
            // With 36 hours left the plan and its template stay and no dialog shows.
            assertNull(expiry(types[i], endsIn(fields[i], lengths[i], 36), types[i], 1));
            // Twelve hours past the end the type becomes "free", the template is deleted, and
            // still no dialog shows.
            assertNull(expiry(types[i], endsIn(fields[i], lengths[i], -12), "free", 0));
        }
        // A year plan with 12 hours left stays paid and shows RenewDialog, unlike the 36-hour
        // cases above.
        assertTrue(expiry("year", endsIn(Calendar.YEAR, 1, 12), "year", 1) instanceof RenewDialog);
    }
}
