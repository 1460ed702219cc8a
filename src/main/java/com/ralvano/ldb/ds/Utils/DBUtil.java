package com.ralvano.ldb.ds.Utils;

import android.content.Context;

import com.ralvano.ldb.ds.model.dao.BlackListDao;
import com.ralvano.ldb.ds.model.dao.DaoMaster;
import com.ralvano.ldb.ds.model.dao.DaoSession;
import com.ralvano.ldb.ds.model.dao.Msg106Switch;
import com.ralvano.ldb.ds.model.dao.PayType;
import com.ralvano.ldb.ds.model.dao.PayTypeDao;
import com.ralvano.ldb.ds.model.dao.SendRecordDao;
import com.ralvano.ldb.ds.model.dao.SmsCountDao;

public class DBUtil {
    private static final String DB_NAME = "ldb.db";
    private static DaoSession daoSession;
    /**
     * The application the session was opened for; a new application opens the database anew.
     */
    private static Context dbContext;

    public static DaoSession initDb(Context context) {
        Context app = context.getApplicationContext();
        if (daoSession == null || app != dbContext) {
            if (daoSession != null) {
                daoSession.getDatabase().close();
            }
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(app, DB_NAME);
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
            dbContext = app;
        }
        return daoSession;
    }

    public static PayTypeDao getPayTypeDao() {
        return initDb(GreenDaoContext.getInstance()).getPayTypeDao();
    }

    public static BlackListDao getBlackListDao() {
        return initDb(GreenDaoContext.getInstance()).getBlackListDao();
    }

    public static SendRecordDao getSendRecordDao() {
        return initDb(GreenDaoContext.getInstance()).getSendRecordDao();
    }

    public static SmsCountDao getSmsCountDao() {
        return initDb(GreenDaoContext.getInstance()).getSmsCountDao();
    }

    /**
     * 会员类型：PayType表id为1的类型，没有则为free
     */
    public static String getPermissionType() {
        PayType payType = getPayTypeDao().load(1L);
        return payType == null ? "free" : payType.getType();
    }

    /**
     * 106渠道开关状态，没有则为off
     */
    public static String get106SwitchState() {
        Msg106Switch msg106Switch = initDb(GreenDaoContext.getInstance()).getMsg106SwitchDao().load(1L);
        return msg106Switch == null ? "off" : msg106Switch.getState();
    }
}
