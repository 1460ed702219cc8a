/*
 * Walks SettingActivity's rows to their child screens and checks what each one saves to the
 * greenDAO tables and how the summary labels change. enter() keeps the intent it opened in
 * started. reload() hands the child's result back through TemplatesTest.back; the settings screen
 * then finishes and starts itself again, so s is replaced before any label is read. db() opens a
 * session over GreenDaoContext and sees the same tables the screens write through DBUtil. paid()
 * stores a year plan dated now; the free-user test shows that without such a plan, the refuse
 * period, the repeat mode and the 106 switch raise a VIP dialog instead of acting.
 */
package com.ralvano.ldb.ds;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralvano.ldb.ds.Utils.DBUtil;
import com.ralvano.ldb.ds.Utils.GreenDaoContext;
import com.ralvano.ldb.ds.activity.MainActivity;
import com.ralvano.ldb.ds.activity.RefuseComeMsgActivity;
import com.ralvano.ldb.ds.activity.RefuseComeTimeActivity;
import com.ralvano.ldb.ds.activity.RepeatActivity;
import com.ralvano.ldb.ds.activity.SettingActivity;
import com.ralvano.ldb.ds.activity.SettingComeMsgActivity;
import com.ralvano.ldb.ds.activity.SettingMissMsgActivity;
import com.ralvano.ldb.ds.activity.SettingOutMsgActivity;
import com.ralvano.ldb.ds.model.VDialog;
import com.ralvano.ldb.ds.model.dao.CurrentTemplateDaoDao;
import com.ralvano.ldb.ds.model.dao.DaoSession;
import com.ralvano.ldb.ds.model.dao.MessageTemplate;
import com.ralvano.ldb.ds.model.dao.PayType;
import com.ralvano.ldb.ds.model.dao.RefuseComeTimeDao;
import com.ralvano.ldb.ds.model.dao.SmsCount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import standin.AppTestRunner;

import static com.ralvano.ldb.ds.TemplatesTest.back;
import static com.ralvano.ldb.ds.TemplatesTest.click;
import static com.ralvano.ldb.ds.TemplatesTest.open;
import static com.ralvano.ldb.ds.TemplatesTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class SettingsTest {

    /**
     * The current settings screen; reload() replaces it with the restarted instance.
     */
    private SettingActivity s;
    /**
     * Intent from the last enter(), which back() needs to return the child's result.
     */
    private Intent started;

    @Before
    public void setUp() {
        TestSupport.grantPermissions();
    }

    private static DaoSession db() {
        return DBUtil.initDb(new GreenDaoContext());
    }

    private static void paid() {
        // Row 1 with type "year" and a start of now counts as an active paid plan.
        db().getPayTypeDao().insert(new PayType(1L, "year", "" + System.currentTimeMillis()));
    }

    private void settings() {
        s = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** Clicks a settings row and opens the screen it starts. */
    private <T extends Activity> T enter(int row, Class<T> c) {
        click(s, row);
        started = shadowOf(s).getNextStartedActivity();
        return open(c, started);
    }

    /** The child's result reaches the settings screen, which must restart itself. */
    private void reload(Activity child) {
        back(s, started, child);
        // The settings screen restarts itself after getting the result, so the old instance must
        // be finishing.
        assertTrue(s.isFinishing());
        s = open(SettingActivity.class, shadowOf(s).getNextStartedActivity());
    }

    private String text(int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    private static void pick(Activity a, int list) {
        ListView lv = a.findViewById(list);
        // Clicks position 0 using the first visible child, so the list must already be laid out
        // with at least one row.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
    }

    private static String content(String type) {
        // unique() expects at most one row of that type; getContent then fails if none was saved.
        return db().getCurrentTemplateDaoDao().queryBuilder()
                .where(CurrentTemplateDaoDao.Properties.Type.eq(type)).unique().getContent();
    }

    @Test
    public void repliesForTheThreeCallCasesAreSavedAndShown() {
        // Templates are seeded for four types; each chooser lists only the templates of its own
        // type.
        for (String t : new String[]{"come", "out", "miss", "refuse"}) {
            db().getMessageTemplateDao().insert(new MessageTemplate(null, t, t + "回复"));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.setting_01);
        s = open(SettingActivity.class, shadowOf(main).getNextStartedActivity());
        // Before anything is chosen the label shows the unset text.
        assertEquals("未设置", text(R.id.settingcomemsg_tv));

        SettingComeMsgActivity come = enter(R.id.come_msg_rl, SettingComeMsgActivity.class);
        assertEquals(Collections.singletonList("come回复"), texts(come, R.id.template_list, R.id.template_content_tv));
        pick(come, R.id.template_list);
        click(come, R.id.setting_comemsg_ok);
        assertEquals("come回复", content("come"));
        reload(come);

        SettingOutMsgActivity out = enter(R.id.out_msg_rl, SettingOutMsgActivity.class);
        // Choosing not to send stores that text itself as the reply content.
        click(out, R.id.dont_send_tv);
        click(out, R.id.setting_outmsg_ok);
        assertEquals("不发送", content("out"));
        reload(out);

        SettingMissMsgActivity miss = enter(R.id.miss_msg_rl, SettingMissMsgActivity.class);
        assertEquals(Collections.singletonList("miss回复"), texts(miss, R.id.template_list, R.id.template_content_tv));
        pick(miss, R.id.template_list);
        click(miss, R.id.setting_missmsg_ok);
        assertEquals("miss回复", content("miss"));
        reload(miss);

        // After the three reloads each label shows what its screen saved.
        assertEquals("come回复", text(R.id.settingcomemsg_tv));
        assertEquals("不发送", text(R.id.settingoutmsg_tv));
        assertEquals("miss回复", text(R.id.settingmissmsg_tv));
    }

    @Test
    public void freeUnpaidUserGetsTheVipDialogForPaidSettings() {
        settings();
        // Without a plan, the refuse-period row shows VDialog instead of opening its screen.
        click(s, R.id.refuse_time_rl);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof VDialog && d.isShowing());
        d.dismiss();
        click(s, R.id.repeat_rl);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        d.dismiss();
        Switch sw = s.findViewById(R.id.switch_106);
        // The switch is turned back off, the dialog shows and the stored state stays "off".
        sw.performClick();
        assertFalse(sw.isChecked());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("off", DBUtil.get106SwitchState());
        assertNull(shadowOf(s).getNextStartedActivity());
    }

    @Test
    public void paidUserSetsTheRefusePeriod() {
        paid();
        settings();
        RefuseComeTimeActivity t = enter(R.id.refuse_time_rl, RefuseComeTimeActivity.class);
        TimePicker start = t.findViewById(R.id.start_tp);
        TimePicker end = t.findViewById(R.id.end_tp);
        // Example: 22:30 to 07:05 saves the end as "07 : 05", zero-padded with spaces around the
        // colon, and the label joins start and end.
        start.setHour(22);
        start.setMinute(30);
        end.setHour(7);
        end.setMinute(5);
        click(t, R.id.refuse_time_ok);
        assertEquals("07 : 05", db().getRefuseComeTimeDao().queryBuilder()
                .where(RefuseComeTimeDao.Properties.Type.eq("end")).unique().getTime());
        reload(t);
        assertEquals("22 : 30到07 : 05", text(R.id.settingrefusetime_tv));
        t = enter(R.id.refuse_time_rl, RefuseComeTimeActivity.class);
        // Reopening restores the saved start hour in the picker.
        assertEquals(22, (int) ((TimePicker) t.findViewById(R.id.start_tp)).getHour());
    }

    @Test
    public void refuseReplyIsPickedOrNotSentAndShown() {
        db().getMessageTemplateDao().insert(new MessageTemplate(null, "come", "来电"));
        db().getMessageTemplateDao().insert(new MessageTemplate(null, "refuse", "正忙"));
        settings();
        RefuseComeMsgActivity r = enter(R.id.refuse_msg_rl, RefuseComeMsgActivity.class);
        // Only the refuse template is listed, although a template of another type exists.
        assertEquals(Collections.singletonList("正忙"), texts(r, R.id.template_list, R.id.template_content_tv));
        pick(r, R.id.template_list);
        click(r, R.id.refuse_msg_ok);
        reload(r);
        assertEquals("正忙", text(R.id.settingrefusemsg_tv));

        r = enter(R.id.refuse_msg_rl, RefuseComeMsgActivity.class);
        // Reopening shows the previously saved reply as the current choice.
        assertEquals("正忙", ((TextView) r.findViewById(R.id.current_template)).getText().toString());
        click(r, R.id.dont_send_tv);
        click(r, R.id.refuse_msg_ok);
        reload(r);
        assertEquals("不发送", text(R.id.settingrefusemsg_tv));
        // Choosing not to send replaces the saved reply; the table still holds one row.
        assertEquals(1, db().getRefuseComeMsgDao().count());
    }

    @Test
    public void paidUserPicksTheRepeatMode() {
        paid();
        settings();
        RepeatActivity r = enter(R.id.repeat_rl, RepeatActivity.class);
        // The current mode is passed to the child in the "selected" extra; the default is sending
        // every time.
        assertEquals("每次发送", started.getStringExtra("selected"));
        assertTrue(((RadioButton) r.findViewById(R.id.repeat_every)).isChecked());
        // The seven-day choice is saved to row 1 as soon as it is clicked, without a confirm
        // button.
        click(r, R.id.repeat_7day);
        assertEquals("七天内发送一次", db().getRepeatModeDao().load(1L).getType());
        reload(r);
        assertEquals("七天内发送一次", text(R.id.settingrepeat_tv));
        r = enter(R.id.repeat_rl, RepeatActivity.class);
        assertTrue(((RadioButton) r.findViewById(R.id.repeat_7day)).isChecked());
    }

    @Test
    public void paidUserSwitches106OnlyWithAnSmsAccount() {
        paid();
        settings();
        Switch sw = s.findViewById(R.id.switch_106);
        sw.performClick();
        // Without an SMS account the switch shows a toast, stays unchecked and the state stays
        // "off".
        assertEquals("未配置短信帐号，请先配置短信帐号和密码！", TestSupport.latestToast());
        assertFalse(sw.isChecked());
        assertEquals("off", DBUtil.get106SwitchState());

        // Once row 1 holds an account the same click turns the state "on".
        DBUtil.getSmsCountDao().insert(new SmsCount(1L, "ldbuser", "ldbpass", "100"));
        sw.performClick();
        assertEquals("on", DBUtil.get106SwitchState());
        settings();
        sw = s.findViewById(R.id.switch_106);
        // A rebuilt settings screen shows the stored state, and clicking again turns it back off.
        assertTrue(sw.isChecked());
        sw.performClick();
        assertEquals("off", DBUtil.get106SwitchState());
    }
}
