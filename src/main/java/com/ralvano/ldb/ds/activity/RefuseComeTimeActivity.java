package com.ralvano.ldb.ds.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ralvano.ldb.ds.R;
import com.ralvano.ldb.ds.Utils.DBUtil;
import com.ralvano.ldb.ds.Utils.DateUtil;
import com.ralvano.ldb.ds.Utils.GreenDaoContext;
import com.ralvano.ldb.ds.model.dao.RefuseComeTime;
import com.ralvano.ldb.ds.model.dao.RefuseComeTimeDao;

/**
 * Picks the start and the end of the refuse period; OK stores them as the RefuseComeTime rows
 * start and end, as "HH : mm" text, and returns result 1.
 */
public class RefuseComeTimeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView refuseTimeBackIcon;
    private TextView refuseTimeOk;
    private TimePicker startTp;
    private TimePicker endTp;
    private RefuseComeTimeDao refuseComeTimeDao;

    @Override
    protected int getContentId() {
        return R.layout.activity_refuse_come_time;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {
        refuseTimeBackIcon = findViewById(R.id.refuse_time_back_icon);
        refuseTimeOk = findViewById(R.id.refuse_time_ok);
        startTp = findViewById(R.id.start_tp);
        endTp = findViewById(R.id.end_tp);
        refuseComeTimeDao = DBUtil.initDb(new GreenDaoContext()).getRefuseComeTimeDao();
        initPicker(startTp, "start");
        initPicker(endTp, "end");
    }

    /** Shows the stored time of that type, or 00 : 00. */
    private void initPicker(TimePicker picker, String type) {
        picker.setIs24HourView(true);
        int minutes = DateUtil.minutes(findRow(type));
        picker.setCurrentHour(minutes / 60);
        picker.setCurrentMinute(minutes % 60);
    }

    private RefuseComeTime findRow(String type) {
        return refuseComeTimeDao.queryBuilder().where(RefuseComeTimeDao.Properties.Type.eq(type)).unique();
    }

    private void save(TimePicker picker, String type) {
        String time = String.format("%02d : %02d", picker.getCurrentHour(), picker.getCurrentMinute());
        RefuseComeTime row = findRow(type);
        if (row == null) {
            refuseComeTimeDao.insert(new RefuseComeTime(null, type, time));
        } else {
            row.setTime(time);
            refuseComeTimeDao.update(row);
        }
    }

    @Override
    protected void bindListener() {
        refuseTimeBackIcon.setOnClickListener(this);
        refuseTimeOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refuse_time_back_icon:
                setResult(0);
                finish();
                break;
            case R.id.refuse_time_ok:
                save(startTp, "start");
                save(endTp, "end");
                Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();
                setResult(1);
                finish();
                break;
        }
    }
}
