/*
 * Rejects calls from blocked numbers or during refuse periods, and sends a follow-up text when a
 * call ends. onReceive reads the current call state and skips a repeat of the same state within 3
 * seconds. When the phone rings, it stores shared-preference flags saying that a call rang here
 * and, if it ended the call, that it rejected it. When the phone returns to idle, those flags and
 * the state from the previous broadcast pick one of four cases: rejected, answered incoming,
 * outgoing or missed. Each case loads its own template from the greenDAO database. sendSMS then
 * applies the repeat-mode limit against earlier send records, delivers the text through SmsManager
 * or an HTTP POST on a GetThread, and stores a SendRecord.
 */
package com.ralvano.ldb.ds.services;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.CallLog;
import android.support.v4.content.PermissionChecker;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.ralvano.ldb.ds.HttpUtil.HttpUtil;
import com.ralvano.ldb.ds.Utils.DBUtil;
import com.ralvano.ldb.ds.Utils.DateUtil;
import com.ralvano.ldb.ds.Utils.GreenDaoContext;
import com.ralvano.ldb.ds.Utils.LogUtil;
import com.ralvano.ldb.ds.Utils.Utils;
import com.ralvano.ldb.ds.model.dao.BlackList;
import com.ralvano.ldb.ds.model.dao.CurrentTemplateDao;
import com.ralvano.ldb.ds.model.dao.CurrentTemplateDaoDao;
import com.ralvano.ldb.ds.model.dao.DaoSession;
import com.ralvano.ldb.ds.model.dao.RefuseComeMsg;
import com.ralvano.ldb.ds.model.dao.RefuseComeMsgDao;
import com.ralvano.ldb.ds.model.dao.RepeatMode;
import com.ralvano.ldb.ds.model.dao.RepeatModeDao;
import com.ralvano.ldb.ds.model.dao.SendRecord;
import com.ralvano.ldb.ds.model.dao.SendRecordDao;
import com.ralvano.ldb.ds.model.dao.SmsCount;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.Database;

public class EndCallReceiver extends BroadcastReceiver {
    //上一次的通话状态（0 空闲，1 响铃，2 摘机）
    private static int lastCallState;
    /**
     * Time in milliseconds of the last broadcast that passed the 3-second filter. Because it
     * starts at 0, the first broadcast always passes.
     */
    private static long time = 0;
    //上一次处理的广播的通话状态
    private static int timeState;
    /**
     * Result of the repeat-mode check for the current sendSMS call. Every path through sendSMS
     * assigns it before reading it, so a value left from an earlier call never decides a send.
     */
    private boolean isDoSend;
    /**
     * Assigned in the rejected-call branch and used only there to look up the single refuse
     * template.
     */
    private RefuseComeMsgDao refuseComeMsgDao;
    /**
     * Text of the refuse template for the current rejected call. It is empty when no template row
     * exists.
     */
    private String content;
    private Object repeatMode;
    /**
     * Fetched again on each broadcast; GetThread uses it to get the request timestamp.
     */
    private HttpUtil httpUtil;
    /**
     * Created inside onReceive with no explicit Looper, so it is bound to the thread running
     * onReceive. GetThread reports its HTTP result through it, and doSend106Msg posts its toast
     * through it.
     */
    private Handler mHandler;

    @Override
    public void onReceive(Context context, Intent intent) {
        //得到通话的手机号码
        String phoneNumber = intent.getExtras().getString("incoming_number");
        // When the incoming_number extra is missing or empty, sendSMS later falls back to the
        // newest number in the call log.
        if (Utils.isDebug) {
            Log.e("test", "onReceive: ---------获取号码-----" + phoneNumber);
        }

        httpUtil = HttpUtil.getHttpUtil(context);
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only logs the result. what 0 carries the body returned by the 106 channel. what
                // 1 means the response body was empty, which includes every failed or non-200
                // request.
                switch (msg.what) {
                    case 0:
                        Log.d("test", "handleMessage: ---------106渠道返回--->" + msg.obj.toString());
                        break;
                    case 1:
                        Log.d("test", "handleMessage: ------------请求错误！ 请求返回值为：" + msg.obj.toString());
                        break;
                }
            }
        };

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int currentState = telephonyManager.getCallState();
        // newState starts equal to currentState, so even a broadcast that the 3-second filter
        // skips still updates lastCallState at the end of the method.
        int newState = telephonyManager.getCallState();
        Log.e("------", "onReceive: " + newState);
        //3秒内重复收到的同一状态的广播不处理
        long currentTime = System.currentTimeMillis();
        // Example: RINGING handled at t=0 ms. Another RINGING at t=1200 ms is skipped, because
        // 1200 <= 3000 and the state is the same. OFFHOOK at t=1500 ms is handled, because the
        // state changed. The same state repeated after more than 3000 ms is handled again.
        if ((currentTime - time) > 3000 || currentState != timeState) {
            time = currentTime;
            timeState = currentState;
            switch (currentState) {
                case TelephonyManager.CALL_STATE_RINGING://手机铃声响，来电话了！！！！！！！
                    newState = TelephonyManager.CALL_STATE_RINGING;
                    LogUtil.log("响铃！！！！");
                    // iscome records that this call rang on this device; at idle it separates an
                    // incoming call from an outgoing one. commit() writes synchronously, so the
                    // next broadcast sees the value.
                    SharedPreferences iscome1 = context.getSharedPreferences("blacklist",
                            Context.MODE_PRIVATE);
                    iscome1.edit().putBoolean("iscome",true).commit();
                    iscome1.edit().putBoolean("offhook",false).commit();
                    // Rejects the call when the number is on the blacklist or DateUtil.isRefuse
                    // reports a refuse period. A null number never matches a blacklist entry.
                    if (isInBlackList(phoneNumber,context) || DateUtil.isRefuse(context)) {
                        try {
                            // endCall is reached through the hidden getITelephony accessor, which
                            // reflection makes accessible. The call is then ended on the
                            // ITelephony object it returns.
                            Class<TelephonyManager> c = TelephonyManager.class;
                            Method getITelephonyMethod = c.getDeclaredMethod("getITelephony");
                            getITelephonyMethod.setAccessible(true);
                            ITelephony iTelephony = (ITelephony) getITelephonyMethod.invoke(telephonyManager);
                            iTelephony.endCall();

                            SharedPreferences preferences = context.getSharedPreferences("refuseTime",
                                    Context.MODE_PRIVATE);
                            // dorefuse is set only after endCall returns without throwing, so the
                            // idle case sends the refuse template only for a call that was
                            // actually ended here.
                            preferences.edit().putBoolean("dorefuse",true).commit();
                        } catch (NoSuchMethodException e) {
                            // Each failure is only printed. The call is not ended and dorefuse
                            // stays unset, so at idle this call is handled like any other.
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Both answering an incoming call and dialing out give this state. It is kept only
                // through lastCallState, which lets the idle case tell an answered call from a
                // missed one.
                case TelephonyManager.CALL_STATE_OFFHOOK://摘机（接通或拨出）
                    newState = TelephonyManager.CALL_STATE_OFFHOOK;
                    LogUtil.log("OFFHOOK");
                    break;
                case TelephonyManager.CALL_STATE_IDLE://电话挂断
                    LogUtil.log("挂断！！");
                    SharedPreferences iscome = context.getSharedPreferences("blacklist",
                            Context.MODE_PRIVATE);
                    SharedPreferences preferences = context.getSharedPreferences("refuseTime",
                            Context.MODE_PRIVATE);
                    // The flag is read and reset before branching, so each call consumes it once.
                    // The next call must ring again to set it.
                    boolean isCome = iscome.getBoolean("iscome",false);
                    // The rejection flag is tested first below. A rejected call also has iscome
                    // set and lastCallState RINGING, so otherwise it would match the missed-call
                    // branch and get the missed template.
                    iscome.edit().putBoolean("iscome",false).commit();
                    //第一步先判断是否是拒接
                    if (preferences.getBoolean("dorefuse",false)) {
                        //拒接的情况 拒接短信是唯一的
                        DaoSession daoSession = DBUtil.initDb(new GreenDaoContext());
                        refuseComeMsgDao = daoSession.getRefuseComeMsgDao();
                        // unique() returns null when no row has type refuse, and throws if more
                        // than one does.
                        RefuseComeMsg unique = refuseComeMsgDao.queryBuilder().where(RefuseComeMsgDao.Properties.Type.eq("refuse")).build()
                                .unique();
                        if (unique == null) {
                            content = "";
                        } else {
                            content = unique.getContent();
                        }
                        // An empty template and the value 不发送 both mean no message. The other
                        // template lookups return 不发送 when no row exists.
                        if (!(content.equals("") || content.equals("不发送"))){
                            Log.d("test", "onReceive: -------------是拒接的 发送拒接短信啦！");
                            sendSMS(phoneNumber,content,context);
                        }
                        // Clearing the flag stops it from marking the next call as rejected. The
                        // return that follows skips the lastCallState update at the end of the
                        // method.
                        preferences.edit().putBoolean("dorefuse",false).commit();
                        return;
                    } else if (isCome && lastCallState == TelephonyManager.CALL_STATE_OFFHOOK) {
                        //接通后挂断的情况（来电电话）
                        Log.d("test", "onReceive: -----------是来电");
                        // Reached when this call rang and the last handled state was off-hook.
                        Log.d("test", "onReceive: ---------------发送来电短信啦！");
                        String comeMsg = doGetComeMsg();
                        if (!comeMsg.equals("") && !comeMsg.equals("不发送")){
                            sendSMS(phoneNumber, comeMsg, context);
                        }
                        iscome.edit().putBoolean("iscome",false).commit();
                        // Like the rejected branch, this return leaves lastCallState at its
                        // previous value.
                        return;
                    } else if (!isCome) {
                        Log.d("test", "onReceive: --------------是去电！");
                        //或者是去电接通后挂断的，判定条件是有没有来电铃声
                        //分两种情况，一种是已经接通后挂断，这种情况有通话记录 当然了也可能是未接，还有一种是响铃后直接被对方挂断，这种情况没有通话记录，需要做出相应处理
                        new Thread(() -> {
                            try {
                                // The 1-second sleep runs on a worker thread, so onReceive returns
                                // without waiting for the call-log check or the send.
                                Thread.sleep(1000);
                                Log.d("test", "run: -----------去查通话记录" + phoneNumber);
                                boolean state = getCallLogState(context, phoneNumber);
                                // Only an outgoing call whose newest call-log row has a duration
                                // above 0 gets the out template. Otherwise nothing is sent.
                                if (state) {
                                    String outMsg = doGetOutMsg();
                                    if (!outMsg.equals("") && !outMsg.equals("不发送")) {
                                        Log.d("test", "run: ------------去电接通了  发短信ing");
                                        sendSMS(phoneNumber, outMsg, context);
                                    }
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }).start();
                    } else if (lastCallState == TelephonyManager.CALL_STATE_RINGING) {
                        // dorefuse is already false here, because the first branch returns
                        // whenever it is true.
                        if (!preferences.getBoolean("dorefuse",false)) {
                            String missMsg = doGetMissMsg();
                            if (!missMsg.equals("") && !missMsg.equals("不发送")){
                                Log.d("test", "onReceive: -------------是未接的 发送未接短信啦！");
                                sendSMS(phoneNumber, missMsg, context);
                            }
                        }
                    }
                    newState = TelephonyManager.CALL_STATE_IDLE;
                    break;
            }
        }
        // Runs for every broadcast that reaches this line, including ones the 3-second filter
        // skipped. The rejected and answered-incoming branches return before it.
        lastCallState = newState;
    }

    /**
     * Creates the template table if it does not exist, then reads the single row of type out. With
     * no row it returns 不发送, which callers treat as do not send. unique() throws if several rows
     * share the type.
     */
    private String doGetOutMsg() {
        DaoSession daoSession = DBUtil.initDb(GreenDaoContext.getInstance());
        Database db = daoSession.getDatabase();
        CurrentTemplateDaoDao dao = daoSession.getCurrentTemplateDaoDao();
        CurrentTemplateDaoDao.createTable(db, true);
        CurrentTemplateDao unique = dao.queryBuilder().where(CurrentTemplateDaoDao.Properties
                .Type.eq("out")).build().unique();
        String content;
        if (unique != null) {
            content = unique.getContent();
        } else {
            content = "不发送";
        }
        return content;
    }

    /**
     * Same lookup as doGetOutMsg but for type come, used after an answered incoming call.
     */
    private String doGetComeMsg() {
        DaoSession daoSession = DBUtil.initDb(GreenDaoContext.getInstance());
        Database db = daoSession.getDatabase();
        CurrentTemplateDaoDao dao = daoSession.getCurrentTemplateDaoDao();
        CurrentTemplateDaoDao.createTable(db, true);
        CurrentTemplateDao unique = dao.queryBuilder().where(CurrentTemplateDaoDao.Properties
                .Type.eq("come")).build().unique();
        String content;
        if (unique != null) {
            content = unique.getContent();
        } else {
            content = "不发送";
        }
        return content;
    }

    /**
     * Same lookup for type miss, used after a call that rang and was never answered.
     */
    private String doGetMissMsg() {
        DaoSession daoSession = DBUtil.initDb(GreenDaoContext.getInstance());
        Database db = daoSession.getDatabase();
        CurrentTemplateDaoDao dao = daoSession.getCurrentTemplateDaoDao();
        CurrentTemplateDaoDao.createTable(db, true);
        CurrentTemplateDao unique = dao.queryBuilder().where(CurrentTemplateDaoDao
                .Properties.Type.eq("miss")).build().unique();

        String content;
        if (unique != null) {
            content = unique.getContent();
        } else {
            content = "不发送";
        }
        return content;
    }


    /**
     * Loads every blacklist row and compares numbers by exact string equality. The same number
     * written with a country prefix or spaces does not match. An empty list gives false.
     */
    private boolean isInBlackList(String phoneNumber, Context context) {
        List<BlackList> list = DBUtil.getBlackListDao().loadAll();
        boolean ifInBlackList = false;
        for (BlackList b :
                list) {
            if (b.getNumber().equals(phoneNumber)) {
                ifInBlackList = true;
                break;
            }
        }
        return ifInBlackList;
    }

    /**
     * Sends content to phoneNumber after adding the free-tier tag and applying the repeat-mode
     * limit, then records the send. The two top-level branches take the same steps. The first gets
     * the number from the call log and splits long text differently on the off channel.
     */
    private void sendSMS(String phoneNumber, String content, Context context) {
        if (phoneNumber == null || phoneNumber.equals("")) {
            Log.e("test", "sendSMS: -------------获取不到号码，开始读取通话记录");
            // Uses the number from the newest call-log row. This is null when the log has no rows.
            phoneNumber = doGetPhoneNum(context);
            String permissionType = DBUtil.getPermissionType();
            int remainCount = DataSaveUtils.getInstance().getVip().getCount();
            // A free account with a remaining count of 0 gets a fixed tag appended. The tagged
            // text is what is sent and what the send record stores.
            if (permissionType.equals("free") && remainCount == 0) {
                content += " [好玉来电宝]";
            }
            String repeatModeStr = getRepeatMode();
            // In every-time mode no records are read. Otherwise the last record for this number,
            // in query order, counts as the most recent send.
            if (!repeatModeStr.equals("每次发送")) {
                List<SendRecord> records = DBUtil.getSendRecordDao().queryBuilder().where
                        (SendRecordDao.Properties.Number.eq(phoneNumber)).build().list();
                if (records.size() > 0) {
                    SendRecord sendRecord = records.get(records.size() - 1);
                    String time = sendRecord.getTime();
                    long timeMillis = DateUtil.getTimeMillis(time);
                    long currentTime = System.currentTimeMillis();
                    long goneTime = currentTime - timeMillis;
                    // Whole days come from truncating division. A last send 2.5 days ago gives
                    // goneDays = 2: a 3-day mode still blocks the message, while a 1-day mode
                    // allows it.
                    int goneDays = (int) (goneTime / DateUtils.DAY_IN_MILLIS);
                    isDoSend = isDoSend(repeatModeStr, goneDays);
                } else {
                    isDoSend = true;
                }
            } else {
                isDoSend = true;
            }
            if (isDoSend) {
                String channelState = DBUtil.get106SwitchState();
                Log.d("test", "sendSMS: ------- 是否106? ---" + channelState);
                // A channel value other than on or off sends nothing and stores no record.
                switch (channelState) {
                    case "on":
                        // The HTTP request runs on its own thread, so the record below is inserted
                        // without waiting for the request's outcome.
                        doSend106Msg(phoneNumber, content, context);
                        DaoSession daoSession = DBUtil.initDb(new GreenDaoContext());
                        SendRecordDao recordDao = daoSession.getSendRecordDao();
                        recordDao.insert(new SendRecord(null, phoneNumber, DateUtil.getDate() , content));
                        break;
                    case "off":
                        SmsManager smsManager = SmsManager.getDefault();
                        // Text over 70 characters is split by divideMessage and sent as one
                        // multipart message. Shorter text goes out as a single part.
                        if (content.length() > 70) {
                            ArrayList<String> list = smsManager.divideMessage(content); //因为一条短信有字数限制，
                            //因此要将长短信拆分
                            smsManager.sendMultipartTextMessage(phoneNumber, null, list,
                                    null, null);  // 发送长信息
                            Log.e("testlong", "sendSMS: -------------phoneNum is --" + phoneNumber);
                        } else {
                            smsManager.sendTextMessage(phoneNumber, null, content, null, null);
                            Log.e("test", "sendSMS: -------------phoneNum is --" + phoneNumber);
                        }
                        DBUtil.getSendRecordDao().insert
                                (new SendRecord(null, phoneNumber, DateUtil.getDate(), content));
                        break;
                }
            }
        } else {
            Log.e("test", "sendSMS: ------------------即将发送短信给号码：" + phoneNumber);
            String permissionType = DBUtil.getPermissionType();
            int remainCount = DataSaveUtils.getInstance().getVip().getCount();
            if (permissionType.equals("free") && remainCount == 0) {
                content += " [好玉来电宝]";
            }
            String repeatModeStr = getRepeatMode();
            // Same repeat-mode check as in the branch above, now using the number taken from the
            // broadcast.
            if (!repeatModeStr.equals("每次发送")) {
                List<SendRecord> records = DBUtil.getSendRecordDao().queryBuilder().where
                        (SendRecordDao.Properties.Number.eq(phoneNumber)).build().list();
                if (records.size() > 0) {
                    SendRecord sendRecord = records.get(records.size() - 1);
                    String time = sendRecord.getTime();
                    long timeMillis = DateUtil.getTimeMillis(time);
                    long currentTime = System.currentTimeMillis();
                    long goneTime = currentTime - timeMillis;
                    int goneDays = (int) (goneTime / DateUtils.DAY_IN_MILLIS);
                    isDoSend = isDoSend(repeatModeStr, goneDays);
                } else {
                    isDoSend = true;
                }
            } else {
                isDoSend = true;
            }
            if (isDoSend) {
                String channelState = DBUtil.get106SwitchState();
                Log.d("test", "sendSMS: ------- 是否106? ---" + channelState);
                switch (channelState) {
                    case "on":
                        doSend106Msg(phoneNumber, content, context);
                        DaoSession daoSession = DBUtil.initDb(new GreenDaoContext());
                        SendRecordDao recordDao = daoSession.getSendRecordDao();
                        recordDao.insert(new SendRecord(null, phoneNumber, DateUtil.getDate() , content));
                        break;
                    case "off":
                        SmsManager smsManager = SmsManager.getDefault();
                        // Here the text is always split, and each part is sent as its own separate
                        // message rather than as one multipart message.
                        ArrayList<String> list = smsManager.divideMessage(content); //因为一条短信有字数限制，
                        //因此要将长短信拆分
                        for (String text : list) {
                            Log.e("test", "sendSMS: -------------phoneNum is --" + phoneNumber);
                            smsManager.sendTextMessage(phoneNumber, null, text, null, null);
                        }
                        DBUtil.initDb(new GreenDaoContext()).getSendRecordDao().insert
                                (new SendRecord(null, phoneNumber, DateUtil.getDate(), content));
                        break;
                }
            }

        }
    }

    /**
     * Pauses 500 ms, then queries the call log newest first and returns the number in the first
     * row. The loop walks the remaining rows without using them. Returns null when the log is
     * empty. SystemClock.sleep blocks whichever thread calls it.
     */
    private String doGetPhoneNum(Context context) {
        String number = null;
        SystemClock.sleep(500);
        ContentResolver resolver = context.getContentResolver();
        PermissionChecker.checkSelfPermission(context, Manifest.permission
                .READ_CALL_LOG);
        Cursor cursor = resolver.query(CallLog
                        .Calls.CONTENT_URI,
                new String[]{CallLog.Calls
                        .NUMBER, CallLog.Calls
                        .TYPE, CallLog.Calls
                        .DURATION},
                null, null, "date desc");
        int i = 0;
        while (cursor.moveToNext()) {
            if (i == 0) {
                number = cursor.getString(0);
                Log.e("test", "doGetPhoneNum: -----------------number= "+number);
            }
            i++;
        }
        cursor.close();
        return number;
    }


    /**
     * Maps each repeat mode to a minimum gap since the last send: 1, 3, 7, 15 or 30 whole days.
     * Example: mode 七天内发送一次 with days = 6 returns false, and with days = 7 returns true. An
     * unknown mode string returns false, so nothing is sent.
     */
    private boolean isDoSend(String mode, int days) {
        Log.d("test", "isDoSend: -----------重复模式= "+ mode +" days = "+ days);
        if (mode.equals("每次发送")) {
            return true;
        } else if (mode.equals("一天内发送一次")) {
            if (days >= 1) {
                return true;
            }
        } else if (mode.equals("三天内发送一次")) {
            if (days >= 3) {
                return true;
            }
        } else if (mode.equals("七天内发送一次")) {
            if (days >= 7) {
                return true;
            }
        }else if (mode.equals("十五天内发送一次")) {
            if (days >= 15) {
                return true;
            }
        }else if (mode.equals("三十天内发送一次")) {
            if (days >= 30) {
                return true;
            }
        }
        return false;
    }

    private int getGoneDays(String str, String str2) {
        int strday = Integer.parseInt(str.substring(8, 10));
        int strmonth = Integer.parseInt(str.substring(5, 7));
        int stryear = Integer.parseInt(str.substring(0, 4));
        int strday2 = Integer.parseInt(str.substring(8, 10));
        int strmonth2 = Integer.parseInt(str.substring(5, 7));
        int stryear2 = Integer.parseInt(str.substring(0, 4));
        return 0;

    }

    /**发送106渠道短信
     */
    private void doSend106Msg(String mobileNum, String content, Context context) {
        // The account credentials come from the SmsCount row with id 1. Without that row, a toast
        // is posted through mHandler and no request is made.
        SmsCount smsCount = DBUtil.getSmsCountDao().load(1L);
        if (smsCount != null){
            String username = smsCount.getUsername();
            String sms_password = smsCount.getPassword();
            new GetThread(username,sms_password,mobileNum,content).start();
        }else {
            mHandler.post(() -> Toast.makeText(context, "信息发送失败，请正确配置短信帐号和密码！", Toast.LENGTH_SHORT).show());

        }

    }

    /**
     * Sends one message through the 106 channel as an HTTP POST on its own thread, then reports
     * the response body to mHandler. It holds copies of the credentials, number and text so the
     * request does not depend on the receiver's fields.
     */
    class GetThread extends Thread{
        String username;
        String password;
        String mobileNum;
        String content;

        private OutputStream outputStream;
        private InputStream inputStream;

        public GetThread(String username, String password, String mobileNum, String content) {
            this.username = username;
            this.password = password;
            this.mobileNum = mobileNum;
            this.content = content;

        }

        @Override
        public void run() {
            // Gets the request timestamp from httpUtil; the signature is built from it.
            String newtime = httpUtil.getnewtime(1);

            // The sign value is the MD5 of HttpUtil.Sign followed by the timestamp. The username,
            // password, number and text are URI-encoded; the timestamp and sign are added as they
            // are.
            String params = ("timestamp="+newtime+"&sign="+HttpUtil.stringToMD5(HttpUtil.Sign+newtime)+
                    "&username="+Uri.encode(username)+"&password="+
                    Uri.encode(password)+"&mobile="+Uri.encode(mobileNum)+"&content="+Uri.encode(content));
            Log.d("test", "run: -----------请求参数：mobile="+ mobileNum);
            String response = "";
            URL url1 = null;
            HttpURLConnection urlConn = null;
            try {
                url1 = new URL("http://sms.example/multiopen/api/ldb/SendSms.aspx");
                urlConn = (HttpURLConnection)url1.openConnection();
                // 设置请求的方式
                urlConn.setRequestMethod("POST");
                // 设置请求的超时时间
                urlConn.setConnectTimeout(5000);
                urlConn.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
                // 向服务器写数据
                urlConn.setDoOutput(true);
                // The body is encoded with the platform default charset, UTF-8 on Android. The
                // local byte array named content shadows the field of the same name.
                outputStream = urlConn.getOutputStream();
                // 获得数据的字节数据
                byte[] content = params.getBytes();
                // 写入数据到服务器
                outputStream.write(content);
                // Reading the response code completes the request. The body is read only for HTTP
                // 200, so any other status leaves response empty.
                int code = urlConn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    // 得到输入流
                    inputStream = urlConn.getInputStream();
                    // 获得服务器返回的响应数据
                    BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
                    String line = null;
                    while ((line = in.readLine()) != null) {
                        response += line;
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                // Closing in finally means the streams are also closed when an exception was
                // thrown.
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // response starts as an empty string, so an exception or a non-200 status reaches the
            // what 1 branch with an empty body.
            if (response != null && !response.equals("")) {
                Message message = new Message();
                message.what = 0;
                message.obj = response;

                mHandler.sendMessage(message);
            } else {
                Message message = new Message();
                message.what = 1;
                message.obj = response;
                mHandler.sendMessage(message);
            }
        }
    }
    /**
     * Returns true only when the newest call-log row has a duration above 0 seconds. An empty log
     * returns false, and rows after the first are walked but ignored.
     */
    private boolean getCallLogState(Context context, String phoneNumber) {

        ContentResolver resolver = context.getContentResolver();
        // 获取所有的通话记录。因为需要判断通话时长，未接来电的通话时长为“0”。
        PermissionChecker.checkSelfPermission(context, Manifest.permission
                .READ_CALL_LOG);
        Cursor cursor = resolver.query(CallLog
                        .Calls.CONTENT_URI,
                new String[]{CallLog.Calls
                        .NUMBER, CallLog.Calls
                        .TYPE, CallLog.Calls
                        .DURATION},
                null, null, "date desc");
        //取第一条通话记录，刚结束的通话排在最前，所以取第一条就可以
        int i = 0;
        boolean ifDoSend = false;
        while (cursor.moveToNext()) {
            if (i == 0) {
                //时长为0表示是未接电话，大于0表示通话时长（秒）
                long durationTime = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION));
                if (durationTime > 0) {
                    LogUtil.log("到这里了 这是if里 durationTime = " + durationTime);
                    ifDoSend = true;
                } else {
                    LogUtil.log("到这里了 这是else里");
                    ifDoSend = false;
                }
            }
            i++;
        }
        cursor.close();
        return ifDoSend;
    }

    /**
     * Reads the repeat-mode row with id 1, creating the table if needed. With no row the mode is
     * 每次发送, which sends after every call.
     */
    public String getRepeatMode() {
        DaoSession daoSession = DBUtil.initDb(GreenDaoContext.getInstance());
        Database db = daoSession.getDatabase();
        RepeatModeDao repeatModeDao = daoSession.getRepeatModeDao();
        RepeatModeDao.createTable(db,true);
        RepeatMode unique = repeatModeDao.queryBuilder().where(RepeatModeDao.Properties.Id.eq(1)).build().unique();
        String mode;
        if (unique == null) {
            mode = "每次发送";
        } else {
            mode = unique.getType();
        }
        return mode;
    }


}
