package com.ralvano.ldb.ds;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.ralvano.ldb.ds.Utils.DBUtil;
import com.ralvano.ldb.ds.Utils.DateUtil;
import com.ralvano.ldb.ds.Utils.GreenDaoContext;
import com.ralvano.ldb.ds.model.dao.BlackList;
import com.ralvano.ldb.ds.model.dao.CurrentTemplateDao;
import com.ralvano.ldb.ds.model.dao.DaoSession;
import com.ralvano.ldb.ds.model.dao.Msg106Switch;
import com.ralvano.ldb.ds.model.dao.PayType;
import com.ralvano.ldb.ds.model.dao.RefuseComeMsg;
import com.ralvano.ldb.ds.model.dao.RefuseComeTime;
import com.ralvano.ldb.ds.model.dao.RepeatMode;
import com.ralvano.ldb.ds.model.dao.SendRecord;
import com.ralvano.ldb.ds.model.dao.SmsCount;
import com.ralvano.ldb.ds.services.EndCallReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import standin.AppTestRunner;
import standin.StandInServer;

import static android.telephony.TelephonyManager.CALL_STATE_IDLE;
import static android.telephony.TelephonyManager.CALL_STATE_OFFHOOK;
import static android.telephony.TelephonyManager.CALL_STATE_RINGING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The replies EndCallReceiver sends on PHONE_STATE. */
@RunWith(AppTestRunner.class)
public class CallReplyTest {
    /**
     * Every test call uses this number, both as the broadcast's incoming number and in the call
     * log.
     */
    private static final String NUMBER = "13912345678";
    /**
     * Static because the provider instance is created by Robolectric and reads it; setUp does not
     * reset it, so a value set in one test stays for the next.
     */
    private static long callDuration;

    private Application app;
    private TelephonyManager telephony;
    private DaoSession db;

    /** The device's call log: one call to NUMBER lasting callDuration seconds. */
    public static class CallLogProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Values are added in the fixed order number, type, duration, so they line up only
            // when the projection asks for those columns in that order.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{NUMBER, CallLog.Calls.OUTGOING_TYPE, callDuration});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        telephony = app.getSystemService(TelephonyManager.class);
        db = DBUtil.initDb(new GreenDaoContext());
        TestSupport.grantPermissions();
        // Registering under the CallLog authority routes the receiver's call-log queries to this
        // provider.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        // The static field would otherwise keep the previous test's call; 0 equals
        // CALL_STATE_IDLE.
        staticField("lastCallState").setInt(null, 0);
        sms().clearLastSentTextMessageParams();
        // The three reply kinds are come, out and miss; the refuse text lives in its own table.
        db.getCurrentTemplateDaoDao().insert(new CurrentTemplateDao(null, "come", "来电回复"));
        db.getCurrentTemplateDaoDao().insert(new CurrentTemplateDao(null, "out", "去电回复"));
        db.getCurrentTemplateDaoDao().insert(new CurrentTemplateDao(null, "miss", "未接回复"));
        db.getRefuseComeMsgDao().insert(new RefuseComeMsg(null, "refuse", "拒接回复"));
    }

    private static Field staticField(String name) throws Exception {
        // setAccessible lets the test write the static field whatever its access.
        Field field = EndCallReceiver.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The phone enters the state and broadcasts it; each broadcast comes after the 3 s quiet time. */
    private void phoneState(int state) throws Exception {
        staticField("time").setLong(null, 0);
        broadcast(state);
    }

    /** The phone enters the state and broadcasts it at once. */
    private void broadcast(int state) {
        // The shadow state is set first, so the receiver reads the new state while handling the
        // broadcast.
        shadowOf(telephony).setCallState(state, NUMBER);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra("incoming_number", NUMBER));
        TestSupport.waitFor(() -> true);
    }

    private ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }

    private String lastText() {
        // Every read first checks that the reply went to NUMBER.
        assertEquals(NUMBER, sms().getLastSentTextMessageParams().getDestinationAddress());
        return sms().getLastSentTextMessageParams().getText();
    }

    private void payYear() {
        // Row 1 of type year, dated now, is the paid state; without it a reply gets the bracketed
        // suffix, as the missed-call test shows.
        db.getPayTypeDao().insert(new PayType(1L, "year", System.currentTimeMillis() + ""));
    }

    @Test
    public void answeredIncomingCallGetsTheComeReplyAndIsRecorded() throws Exception {
        payYear();
        // RINGING, then OFFHOOK, then IDLE is an answered incoming call.
        phoneState(CALL_STATE_RINGING);
        phoneState(CALL_STATE_OFFHOOK);
        phoneState(CALL_STATE_IDLE);
        assertEquals("来电回复", lastText());
        // Exactly one SendRecord shows that the reply was recorded once.
        List<SendRecord> records = db.getSendRecordDao().loadAll();
        assertEquals(1, records.size());
        assertEquals(NUMBER, records.get(0).getNumber());
        assertEquals("来电回复", records.get(0).getContent());
    }

    @Test
    public void missedCallGetsTheMissReplyWithTheUnpaidSuffix() throws Exception {
        // Without payYear, RINGING then IDLE is a missed call.
        phoneState(CALL_STATE_RINGING);
        phoneState(CALL_STATE_IDLE);
        String text = lastText();
        // Only the frame of the suffix is checked: the template, a space and a bracketed part.
        assertTrue(text, text.startsWith("未接回复 [") && text.endsWith("]"));
    }

    @Test
    public void outgoingCallIsAnsweredOnlyWhenTheCallLogShowsADuration() throws Exception {
        payYear();
        // A zero duration means the outgoing call was not answered, so no reply is expected.
        callDuration = 0;
        phoneState(CALL_STATE_OFFHOOK);
        phoneState(CALL_STATE_IDLE);
        // The sleep gives any reply that is sent later time to arrive, so the null check that
        // follows means none was sent.
        Thread.sleep(1500);
        assertNull(sms().getLastSentTextMessageParams());

        callDuration = 30;
        // With 30 seconds logged, the same OFFHOOK then IDLE sequence gets the out reply.
        assertEquals("去电回复", outgoingCallReply());
    }

    @Test
    public void outgoingCallAfterAMissedOrRefusedCallGetsTheOutReply() throws Exception {
        payYear();
        callDuration = 30;
        phoneState(CALL_STATE_RINGING);
        phoneState(CALL_STATE_IDLE);
        assertEquals("未接回复", lastText());
        // The earlier missed call must not turn the following outgoing call into anything but an
        // out reply.
        assertEquals("去电回复", outgoingCallReply());

        // Blacklisting turns the next missed call into a refusal.
        db.getBlackListDao().insert(new BlackList(null, NUMBER));
        phoneState(CALL_STATE_RINGING);
        phoneState(CALL_STATE_IDLE);
        assertEquals("拒接回复", lastText());
        assertEquals("去电回复", outgoingCallReply());
    }

    private String outgoingCallReply() throws Exception {
        // Clearing first means the wait below ends only on a new message.
        sms().clearLastSentTextMessageParams();
        phoneState(CALL_STATE_OFFHOOK);
        phoneState(CALL_STATE_IDLE);
        TestSupport.waitFor(() -> sms().getLastSentTextMessageParams() != null);
        return lastText();
    }

    @Test
    public void blacklistedCallIsEndedAndGetsTheRefuseReplyOnHangUp() throws Exception {
        payYear();
        db.getBlackListDao().insert(new BlackList(null, NUMBER));
        phoneState(CALL_STATE_RINGING);
        // The receiver ends a blacklisted call while it rings, but it sends the reply only when
        // the state reaches IDLE.
        assertEquals(CALL_STATE_IDLE, telephony.getCallState());
        assertNull(sms().getLastSentTextMessageParams());
        phoneState(CALL_STATE_IDLE);
        assertEquals("拒接回复", lastText());
    }

    @Test
    public void callEndedRightAfterRingingGetsTheRefuseReplyOnceForTwoBroadcasts() throws Exception {
        payYear();
        db.getBlackListDao().insert(new BlackList(null, NUMBER));
        phoneState(CALL_STATE_RINGING);
        // broadcast keeps time unchanged, so both IDLE broadcasts fall inside the quiet time; one
        // reply and one record show that only one is handled.
        broadcast(CALL_STATE_IDLE);
        broadcast(CALL_STATE_IDLE);
        assertEquals("拒接回复", lastText());
        assertEquals(1, db.getSendRecordDao().count());
    }

    @Test
    public void callInsideTheRefusePeriodIsEnded() throws Exception {
        long hour = 60 * 60 * 1000L;
        // The pattern puts spaces round the colon: 9:30 is written "09 : 30".
        SimpleDateFormat format = new SimpleDateFormat("HH : mm");
        // A period from an hour ago to an hour ahead contains the current time.
        db.getRefuseComeTimeDao().insert(new RefuseComeTime(null, "start", format.format(new Date(System.currentTimeMillis() - hour))));
        db.getRefuseComeTimeDao().insert(new RefuseComeTime(null, "end", format.format(new Date(System.currentTimeMillis() + hour))));
        phoneState(CALL_STATE_RINGING);
        assertEquals(CALL_STATE_IDLE, telephony.getCallState());

        // a period that is over lets the call ring
        db.getRefuseComeTimeDao().deleteAll();
        db.getRefuseComeTimeDao().insert(new RefuseComeTime(null, "start", format.format(new Date(System.currentTimeMillis() - 2 * hour))));
        db.getRefuseComeTimeDao().insert(new RefuseComeTime(null, "end", format.format(new Date(System.currentTimeMillis() - hour))));
        // IDLE in between makes the next RINGING a new call.
        phoneState(CALL_STATE_IDLE);
        phoneState(CALL_STATE_RINGING);
        assertEquals(CALL_STATE_RINGING, telephony.getCallState());

        // a period from an hour ago round the clock to two hours ago, past midnight
        db.getRefuseComeTimeDao().deleteAll();
        db.getRefuseComeTimeDao().insert(new RefuseComeTime(null, "start", format.format(new Date(System.currentTimeMillis() - hour))));
        db.getRefuseComeTimeDao().insert(new RefuseComeTime(null, "end", format.format(new Date(System.currentTimeMillis() - 2 * hour))));
        phoneState(CALL_STATE_IDLE);
        phoneState(CALL_STATE_RINGING);
        // Start is later than end on the clock, so the period runs past midnight: at 10:00 it is
        // 09:00 to 08:00, which contains 10:00, and the call is ended.
        assertEquals(CALL_STATE_IDLE, telephony.getCallState());
    }

    @Test
    public void repeatModeSkipsANumberThatGotAReplyInsideThePeriod() throws Exception {
        payYear();
        // Row 1 is the row RepeatActivity writes; this label is the three-day mode.
        db.getRepeatModeDao().insert(new RepeatMode(1L, "三天内发送一次"));
        // A record dated now lies inside three days, so no reply is sent.
        db.getSendRecordDao().insert(new SendRecord(null, NUMBER, DateUtil.getDate(), "earlier"));
        phoneState(CALL_STATE_RINGING);
        phoneState(CALL_STATE_IDLE);
        assertNull(sms().getLastSentTextMessageParams());

        db.getSendRecordDao().deleteAll();
        // Four days back lies outside the three-day period, so the missed call gets its reply
        // again.
        String fourDaysAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 4 * 24 * 3600_000L));
        db.getSendRecordDao().insert(new SendRecord(null, NUMBER, fourDaysAgo, "earlier"));
        phoneState(CALL_STATE_RINGING);
        phoneState(CALL_STATE_IDLE);
        assertEquals("未接回复", lastText());
    }

    @Test
    public void the106ChannelSendsThroughTheGatewayAndRecordsIt() throws Exception {
        StandInServer.start();
        // The server is needed only in this test; the reset empties sent() first.
        StandInServer.reset();
        payYear();
        // Switch row 1 set to "on" sends replies through the gateway instead of the device.
        db.getMsg106SwitchDao().insert(new Msg106Switch(1L, "on"));
        // without an account, an outgoing call's thread tells so
        callDuration = 30;
        phoneState(CALL_STATE_OFFHOOK);
        phoneState(CALL_STATE_IDLE);
        // The failure toast comes from a background thread, hence the wait.
        TestSupport.waitFor(() -> "信息发送失败，请正确配置短信帐号和密码！".equals(ShadowToast.getTextOfLatestToast()));

        // The &, = and + must arrive unchanged, so the gateway request has to encode them as
        // request text.
        String text = "未接回复 A&B=C 1+1";
        db.getCurrentTemplateDaoDao().deleteAll();
        // Only the miss template remains, so the missed call below uses this text.
        db.getCurrentTemplateDaoDao().insert(new CurrentTemplateDao(null, "miss", text));
        // Clearing the records makes get(0) below the gateway send's record.
        db.getSendRecordDao().deleteAll();
        // Account row 1 gives the gateway send a user and password.
        db.getSmsCountDao().insert(new SmsCount(1L, "ldbuser", "ldbpass", "100"));
        phoneState(CALL_STATE_RINGING);
        phoneState(CALL_STATE_IDLE);
        TestSupport.waitFor(() -> !StandInServer.sent().isEmpty());
        // Each sent() entry holds the number first and the text second.
        assertEquals(NUMBER, StandInServer.sent().get(0)[0]);
        assertEquals(text, StandInServer.sent().get(0)[1]);
        // No device SMS: the gateway route replaces the SmsManager send.
        assertNull(sms().getLastSentTextMessageParams());
        assertEquals(text, db.getSendRecordDao().loadAll().get(0).getContent());
    }
}
