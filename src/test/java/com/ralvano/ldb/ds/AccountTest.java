package com.ralvano.ldb.ds;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.ralvano.ldb.ds.activity.BrowserUsActivity;
import com.ralvano.ldb.ds.activity.CodeLoginActivity;
import com.ralvano.ldb.ds.activity.MainActivity;
import com.ralvano.ldb.ds.activity.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppTestRunner;
import standin.StandInServer;

import static com.ralvano.ldb.ds.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, logout, register, agreement pages; account deletion. */
@RunWith(AppTestRunner.class)
public class AccountTest {

    private static final String PHONE = "13800138000";
    /**
     * This is the same preferences store the app writes, so tests seed and read login state
     * through it.
     */
    private final SpUtils sp = SpUtils.getInstance();

    @Before
    public void setUp() throws Exception {
        TestSupport.grantPermissions();
        StandInServer.start();
        // A reset after start means each test sees the server's initial accounts again, such as
        // PHONE, which deletesAccount removes and the other tests need.
        StandInServer.reset();
    }

    private static void type(Object screen, int id, String text) {
        // Dialog and Activity share no findViewById supertype, hence the branch; the view must be
        // an EditText.
        View v = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id);
        ((EditText) v).setText(text);
    }

    private static void waitToast(String text) {
        // Used for toasts that follow a server answer; validation toasts appear at once and are
        // read directly with latestToast.
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void login(Activity a, String name, String password) {
        type(a, R.id.et_username_login, name);
        type(a, R.id.et_password_login, password);
        a.findViewById(R.id.tv_login_login).performClick();
    }

    private static MainActivity main() {
        // setup drives the activity through create, start and resume, so its views exist before
        // any click.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void logsInAndOut() {
        CodeLoginActivity a = open(main(), R.id.ma_dl_type, CodeLoginActivity.class);
        // Both fields empty gives the account prompt, so the account is checked before the
        // password.
        login(a, "", "");
        assertEquals("请输入邮箱号", TestSupport.latestToast());
        login(a, PHONE, "");
        assertEquals("请输入密码", TestSupport.latestToast());
        login(a, PHONE, "654321");
        waitToast("账号或密码错误");
        // A wrong password must neither set the login flag nor close the screen.
        assertFalse(sp.getBoolean("user_name") || a.isFinishing());
        login(a, PHONE, "123456");
        // A successful login is signalled by the screen finishing; the toast and preferences are
        // checked after that.
        TestSupport.waitFor(a::isFinishing);
        assertEquals("登录成功", TestSupport.latestToast());
        assertTrue(sp.getBoolean("user_name"));
        assertEquals(PHONE, sp.getString("phone_number"));

        // A new instance, because the old one has finished; with the flag set it shows the user
        // line and the logout control.
        a = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        assertEquals("用户:" + PHONE, ((TextView) a.findViewById(R.id.tv_login_user)).getText().toString());
        a.findViewById(R.id.tv_login_logout).performClick();
        assertFalse(sp.getBoolean("user_name"));
        // Logout clears the flag and shows the login form again.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_login_login_ll).getVisibility());
    }

    @Test
    public void registersNewAccountOnly() {
        CodeLoginActivity a = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        RegisterActivity r = open(a, R.id.tv_login_register, RegisterActivity.class);
        type(r, R.id.et_username_register, "test@example.com");
        // The password stays in its field for the second attempt, since only the account is
        // retyped.
        type(r, R.id.et_password_register, "abc");
        r.findViewById(R.id.tv_register_register).performClick();
        // An address that already exists is rejected and the screen stays open.
        waitToast("该用户已注册");
        type(r, R.id.et_username_register, "new@example.com");
        r.findViewById(R.id.tv_register_register).performClick();
        TestSupport.waitFor(r::isFinishing);
        assertEquals("注册成功", TestSupport.latestToast());
        // The first CodeLoginActivity is still open, and logging in there with the new account and
        // the same password proves the account works.
        login(a, "new@example.com", "abc");
        TestSupport.waitFor(a::isFinishing);
        assertTrue(sp.getBoolean("user_name"));
    }

    @Test
    public void agreementPagesOpenInBrowser() {
        CodeLoginActivity a = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        int[] ids = {R.id.privacy_policy, R.id.user_agreement};
        String[] titles = {"隐私政策", "用户协议"};
        String[] pages = {"privacy_policy", "user_agreemen"};
        // Index i pairs each clicked view with its expected title and page name.
        for (int i = 0; i < 2; i++) {
            BrowserUsActivity b = open(a, ids[i], BrowserUsActivity.class);
            assertEquals(titles[i], ((TextView) b.findViewById(R.id.b_title_tv)).getText().toString());
            // The WebView must load exactly this address for that page.
            assertEquals("https://cdn.docs-host.example/pages/" + pages[i] + ".html",
                    shadowOf((WebView) b.findViewById(R.id.b_webView)).getLastLoadedUrl());
        }
    }

    /** Main screen's 注销 up to the code dialog, where a code is asked for the phone. */
    private static Dialog codeDialog(MainActivity m, String phone) {
        // The first dialog asks for confirmation; its queding opens the code dialog, which then
        // becomes the latest dialog.
        m.findViewById(R.id.setting_zhuxiao).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        askCode(d, phone);
        return d;
    }

    private static void askCode(Dialog d, String phone) {
        type(d, R.id.sjh, phone);
        // yanzhengma asks for a code for the number typed in sjh.
        d.findViewById(R.id.yanzhengma).performClick();
    }

    private static void confirm(Dialog d, String code) {
        type(d, R.id.yzm, code);
        d.findViewById(R.id.queding).performClick();
        // A second queding click goes to whichever dialog the first click left on top.
        ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
    }

    @Test
    public void deletesAccount() {
        sp.putBoolean("user_name", true);
        sp.putString("phone_number", PHONE);
        MainActivity m = main();
        Dialog d = codeDialog(m, PHONE);
        // The app keeps the sent code under "code" in SpUtils, and the test reads it back there
        // instead of catching a message.
        TestSupport.waitFor(() -> !sp.getString("code").isEmpty());
        assertEquals("验证码发送成功", TestSupport.latestToast());
        confirm(d, sp.getString("code"));
        // Deletion has finished once the login flag turns false.
        TestSupport.waitFor(() -> !sp.getBoolean("user_name"));
        assertEquals("注销成功", TestSupport.latestToast());
        assertEquals("登录/注册", ((TextView) m.findViewById(R.id.ma_dl_type_tv)).getText().toString());
        // The default true makes this fail if the key is absent, so the app must write false.
        assertFalse(sp.getBoolean("geetol_first_register", true));
        CodeLoginActivity a = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        // The deleted account is rejected even with its former password.
        login(a, PHONE, "123456");
        waitToast("账号或密码错误");
    }

    @Test
    public void deletionNeedsLoginOwnPhoneAndRightCode() {
        MainActivity m = main();
        // Nothing is seeded yet, so the click must report that no user is logged in.
        m.findViewById(R.id.setting_zhuxiao).performClick();
        assertEquals("用户未登录", TestSupport.latestToast());
        sp.putBoolean("user_name", true);
        sp.putString("phone_number", PHONE);
        // A number other than the logged-in one is rejected before any code is sent, so code stays
        // empty.
        Dialog d = codeDialog(m, "13900000000");
        assertEquals("输入手机号码有误", TestSupport.latestToast());
        assertTrue(sp.getString("code").isEmpty());
        // The same dialog is reused with the right number.
        askCode(d, PHONE);
        TestSupport.waitFor(() -> !sp.getString("code").isEmpty());
        // Appending a digit gives a code that cannot match the stored one.
        confirm(d, sp.getString("code") + "1");
        waitToast("验证码错误");
        // A wrong code leaves the user logged in.
        assertTrue(sp.getBoolean("user_name"));
    }
}
