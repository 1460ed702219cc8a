package com.ralvano.ldb.ds.Utils;

import android.content.Context;

import com.ralvano.ldb.ds.model.dao.RefuseComeTime;
import com.ralvano.ldb.ds.model.dao.RefuseComeTimeDao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final long DAY = 24L * 60 * 60 * 1000;

    public static String getDate() {
        return new SimpleDateFormat(FORMAT).format(new Date());
    }

    public static long getTimeMillis(String date) {
        try {
            return new SimpleDateFormat(FORMAT).parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 年会员剩余天数
     */
    public static int getRestDays(String updateTimeMillis) {
        return restDays(updateTimeMillis, Calendar.YEAR, 1);
    }

    /**
     * 月会员（month）或季度会员（quarter）剩余天数
     */
    public static int getRestDays(String updateTimeMillis, String type) {
        return restDays(updateTimeMillis, Calendar.MONTH, type.equals("quarter") ? 3 : 1);
    }

    /**
     * Days left, the day now running counted whole: 1 on the last day, 0 or less once it ran out.
     */
    private static int restDays(String updateTimeMillis, int field, int amount) {
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(Long.parseLong(updateTimeMillis));
        end.add(field, amount);
        return (int) Math.ceil((end.getTimeInMillis() - System.currentTimeMillis()) / (double) DAY);
    }

    /**
     * 当前时间是否在拒接时间段内（时间段可跨零点，起止相同则没有时间段）
     */
    public static boolean isRefuse(Context context) {
        RefuseComeTimeDao dao = DBUtil.initDb(context).getRefuseComeTimeDao();
        int start = minutes(dao.queryBuilder().where(RefuseComeTimeDao.Properties.Type.eq("start")).unique());
        int end = minutes(dao.queryBuilder().where(RefuseComeTimeDao.Properties.Type.eq("end")).unique());
        Calendar now = Calendar.getInstance();
        int current = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        if (start < end) {
            return current >= start && current < end;
        }
        return start > end && (current >= start || current < end);
    }

    /**
     * "HH : mm" as minutes of the day; an unset time is "00 : 00".
     */
    public static int minutes(RefuseComeTime time) {
        if (time == null) {
            return 0;
        }
        String[] parts = time.getTime().split(":");
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }
}
