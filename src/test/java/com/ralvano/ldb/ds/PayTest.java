/*
 * Checks the pay screen reached from the main screen, whose plan, pay and WeChat buttons act
 * differently with the login flag "user_name" in SpUtils and with network state. The @Before
 * method grants permissions and opens ActivateActivity through TestSupport.open, so each test
 * starts on a freshly opened screen. Results that arrive asynchronously are awaited with
 * TestSupport.waitFor.
 */
package com.ralvano.ldb.ds;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.ralvano.ldb.ds.activity.ActivateActivity;
import com.ralvano.ldb.ds.activity.CodeLoginActivity;
import com.ralvano.ldb.ds.activity.InviteCodeActivity;
import com.ralvano.ldb.ds.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.AppTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Buying VIP on ActivateActivity, which the main screen opens. */
@RunWith(AppTestRunner.class)
public class PayTest {
    /**
     * Freshly opened from the main screen before each test.
     */
    private ActivateActivity activate;

    @Before
    public void openFromTheMainScreen() {
        TestSupport.grantPermissions();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        activate = TestSupport.open(main, R.id.activate, ActivateActivity.class);
    }

    @Test
    public void choosingAPlanWhenLoggedInEndsInTheCancelledPayMessage() {
        SpUtils.getInstance().putBoolean("user_name", true);
        activate.findViewById(R.id.btn_1).performClick();
        // The plan flow completes on a later task, so the test polls until the cancelled-payment
        // toast appears; no screen is started.
        TestSupport.waitFor(() -> "已取消支付".equals(TestSupport.latestToast()));
        assertNull(shadowOf(activate).getNextStartedActivity());
    }

    @Test
    public void payingNeedsLoginThenNetwork() {
        // While logged out, pay opens the login screen and shows a login toast.
        activate.findViewById(R.id.pay).performClick();
        assertEquals(CodeLoginActivity.class.getName(), shadowOf(activate).getNextStartedActivity().getComponent().getClassName());
        assertEquals("您还未登录，请先登录。", TestSupport.latestToast());

        SpUtils.getInstance().putBoolean("user_name", true);
        // A null active network makes pay show a network toast and start nothing, even though the
        // user is now logged in.
        shadowOf(activate.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activate.findViewById(R.id.pay).performClick();
        assertEquals("当前网络异常，请检查网络后重试", TestSupport.latestToast());
        assertNull(shadowOf(activate).getNextStartedActivity());
    }

    @Test
    public void weChatButtonFollowsTheFirstPlansPayWayAndNeedsWeChat() {
        // The WeChat button is visible by default; clicking it while logged in with no WeChat
        // client installed only shows a toast.
        assertEquals(View.VISIBLE, activate.findViewById(R.id.wxpay).getVisibility());
        SpUtils.getInstance().putBoolean("user_name", true);
        activate.findViewById(R.id.wxpay).performClick();
        assertEquals("请先安装微信客户端", TestSupport.latestToast());
    }

    @Test
    public void inviteCodeScreenOpens() {
        activate.findViewById(R.id.code).performClick();
        Intent intent = shadowOf(activate).getNextStartedActivity();
        assertEquals(InviteCodeActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(InviteCodeActivity.class, intent).setup();
    }
}
