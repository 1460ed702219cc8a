/*
 * Covers binding an SMS account in ConfigUserAcountsActivity, sending feedback, and the share
 * screen, all of which get their data from the server helper set up before each test. bind()
 * reaches the account screen through SettingActivity, fills the user and password fields and
 * presses bind. Replies arrive asynchronously, so tests wait with TestSupport.waitFor before
 * checking toasts, dialogs or lists. A successful bind stores row 1 of the SMS count table, which
 * a reopened account screen reads back, while failures leave that row absent.
 */
package com.ralvano.ldb.ds;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvano.ldb.ds.Utils.DBUtil;
import com.ralvano.ldb.ds.activity.ConfigUserAcountsActivity;
import com.ralvano.ldb.ds.activity.MainActivity;
import com.ralvano.ldb.ds.activity.SettingActivity;
import com.ralvano.ldb.ds.activity.ShareActivity;
import com.ralvano.ldb.ds.model.dao.SmsCount;
import com.ralvano.ldb.ds.suggest.SuggestListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppTestRunner;
import standin.StandInServer;

import static com.ralvano.ldb.ds.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SMS account, feedback, share screen. */
@RunWith(AppTestRunner.class)
public class ServicesTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.grantPermissions();
        // The server helper is started and then reset, so state left by an earlier test does not
        // carry over.
        StandInServer.start();
        StandInServer.reset();
    }

    private static ConfigUserAcountsActivity bind(String user, String password) {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Opened through the settings row so the screen gets the same intent a user would produce.
        ConfigUserAcountsActivity a = open(s, R.id.setting_account_rl, ConfigUserAcountsActivity.class);
        ((EditText) a.findViewById(R.id.user_accounts)).setText(user);
        ((EditText) a.findViewById(R.id.user_password)).setText(password);
        a.findViewById(R.id.binding_btn).performClick();
        return a;
    }

    @Test
    public void bindsSmsAccountAndShowsItOnReopen() {
        ConfigUserAcountsActivity a = bind("ldbuser", "ldbpass");
        // Success finishes the screen; the toast quotes the balance of 100 returned for this
        // account.
        TestSupport.waitFor(a::isFinishing);
        assertEquals("绑定成功!短信余额为 100 条", TestSupport.latestToast());
        SmsCount c = DBUtil.getSmsCountDao().load(1L);
        // Joining the stored fields with slashes checks user, password and count in one assertion.
        assertEquals("ldbuser/ldbpass/100", c.getUsername() + "/" + c.getPassword() + "/" + c.getSmscount());

        // Built with no intent, the screen still shows the stored user and balance.
        ConfigUserAcountsActivity again = Robolectric.buildActivity(ConfigUserAcountsActivity.class).setup().get();
        assertEquals("ldbuser", ((EditText) again.findViewById(R.id.user_accounts)).getText().toString());
        assertEquals("100", ((TextView) again.findViewById(R.id.sms_count_tv)).getText().toString());
    }

    @Test
    public void bindingAnotherAccountStoresItsNameAndPassword() {
        // Row 1 already exists, so the new bind must overwrite it instead of adding a row.
        DBUtil.getSmsCountDao().insert(new SmsCount(1L, "ldbuser", "ldbpass", "100"));
        ConfigUserAcountsActivity a = bind("ldbuser2", "pass&word=1");
        TestSupport.waitFor(a::isFinishing);
        SmsCount c = DBUtil.getSmsCountDao().load(1L);
        // The password's ampersand and equals sign come back unchanged, and this account's balance
        // is 20.
        assertEquals("ldbuser2/pass&word=1/20", c.getUsername() + "/" + c.getPassword() + "/" + c.getSmscount());
    }

    @Test
    public void wrongPasswordAndNoAnswerShowTheirMessages() {
        // A wrong password shows a toast and stores nothing.
        bind("ldbuser", "nope");
        TestSupport.waitFor(() -> "登录失败！帐号或密码错误！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(DBUtil.getSmsCountDao().load(1L));

        // With the server offline the reply is an alert dialog carrying a network message, and
        // still nothing is stored.
        StandInServer.offline(true);
        bind("ldbuser", "ldbpass");
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("网络连接异常！请检查网络设置！",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(DBUtil.getSmsCountDao().load(1L));
    }

    @Test
    public void sendsFeedbackAndListsIt() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        SuggestListActivity a = open(m, R.id.setting_fankui, SuggestListActivity.class);
        a.findViewById(R.id.suggest_submit).performClick();
        // Submitting an empty field only shows a toast.
        assertEquals("请输入反馈内容", TestSupport.latestToast());
        ((EditText) a.findViewById(R.id.suggest_et)).setText("很好用");
        a.findViewById(R.id.suggest_submit).performClick();
        ListView lv = a.findViewById(R.id.suggest_lv);
        // The list fills after the server replies; each item's text ends with a newline followed
        // by the feedback content.
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 1);
        assertTrue(lv.getAdapter().getItem(0).toString().endsWith("\n很好用"));
    }

    @Test
    public void shareScreenShowsThisAppsItem() {
        ShareActivity a = Robolectric.buildActivity(ShareActivity.class).setup().get();
        TextView vip = a.findViewById(R.id.vip);
        // The label starts empty and is filled from the server reply, so the test waits for any
        // text first.
        TestSupport.waitFor(() -> vip.getText().length() > 0);
        assertEquals("把图片邀请群发给5个好友，将有机会获得7天会员", vip.getText().toString());
    }
}
