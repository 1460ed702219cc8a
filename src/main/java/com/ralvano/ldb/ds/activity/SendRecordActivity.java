/*
 * Shows the log of sent messages as a list, with a placeholder text when there is none, and lets
 * the user wipe the whole log. loadData fills datas from the database through initData, and
 * initView then hands that list to the adapter, so datas must already be set when initView runs. A
 * free account with a zero count sees only records whose time falls on the current day; other
 * accounts see every record. Deleting clears the table and restarts the activity from its own
 * intent, so the list is rebuilt from the emptied table.
 */
package com.ralvano.ldb.ds.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvano.ldb.ds.R;
import com.ralvano.ldb.ds.Utils.DBUtil;
import com.ralvano.ldb.ds.Utils.DateUtil;
import com.ralvano.ldb.ds.Utils.DoBack;
import com.ralvano.ldb.ds.Utils.GreenDaoContext;
import com.ralvano.ldb.ds.adapter.ListviewAdaper;
import com.ralvano.ldb.ds.model.dao.DaoSession;
import com.ralvano.ldb.ds.model.dao.SendRecord;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;

import java.util.ArrayList;
import java.util.List;

public class SendRecordActivity extends BaseActivity implements View.OnClickListener {

    private ListView sendRecordLv;
    private ImageView srBackIcon;
    private ImageView deleteRecord;

    /**
     * Set by initData so doDelete can reach the same session; it stays null until initData has
     * run.
     */
    private DaoSession daoSession;
    private List<SendRecord>datas;
    private TextView noRecordTv;

    @Override
    protected int getContentId() {
        return R.layout.activity_send_record;
    }

    @Override
    protected void loadData() {
        initData();
    }

    @Override
    protected void initView() {
        sendRecordLv = findViewById(R.id.send_record_lv);
        srBackIcon = findViewById(R.id.sendrecord_back_icon);
        deleteRecord = findViewById(R.id.delete_record_iv);
        noRecordTv = findViewById(R.id.no_record);
        initSendRecordLv(sendRecordLv);
    }

    private void initSendRecordLv(ListView view) {
        // Requires datas to be set already; an empty list shows the no-record text, and a
        // non-empty one hides it.
        if(datas.size() == 0 ||datas == null){
            noRecordTv.setVisibility(View.VISIBLE);
        }else{
            noRecordTv.setVisibility(View.INVISIBLE);
        }
        view.setAdapter(new ListviewAdaper(datas,this));
    }
    private void initData() {
        // The list is created only once, so a second call would add today's records to the same
        // list again.
        if(datas == null) {
            datas = new ArrayList<>();
        }
        List <SendRecord> temp;
        daoSession = DBUtil.initDb(new GreenDaoContext());
        // This full load feeds only the today-only filter; the unrestricted branch queries again.
        temp = daoSession.getSendRecordDao().loadAll();
        String permissionType = DBUtil.getPermissionType();

        // With no VIP info stored, nothing is added and datas stays empty, so the placeholder is
        // shown.
        if (DataSaveUtils.getInstance().getVip() != null){
            int count = DataSaveUtils.getInstance().getVip().getCount();
            //免费用户只显示今天的记录
            if (permissionType.equals("free")&&count==0) {
                for (SendRecord msgRecord : temp) {
                    if (isInDay(msgRecord.getTime())) {
                        datas.add(msgRecord);
                    }
                }
            } else {
                // Replaces the list object instead of filling it, so anything added to datas
                // earlier is dropped.
                datas = daoSession.getSendRecordDao().loadAll();
            }
        }
    }

    /**
     * Compares a record time with DateUtil.getDate() using the digits at offsets 0-4, 5-7 and
     * 8-10, so both strings need the year, month and day there or parsing throws. It returns true
     * for the current month, or for the previous month when the record's day is later than
     * today's. For example, day 20 of last month counts when today is day 10, but day 5 does not.
     * Both cases need the same year, so a December record never matches in January.
     */
    private boolean isInMonth(String date) {
        int dMonth,dDay;
        int d1Month,d1Day;
        int dYear;
        int d1Year;
        dYear = Integer.parseInt(date.substring(0,4));
        dMonth = Integer.parseInt(date.substring(5,7));
        dDay = Integer.parseInt(date.substring(8,10));
        String nowDate;
        nowDate = DateUtil.getDate();
        d1Year = Integer.parseInt(nowDate.substring(0,4));
        d1Month = Integer.parseInt(nowDate.substring(5,7));
        d1Day = Integer.parseInt(nowDate.substring(8,10));
        if (dYear == d1Year){
            if (dMonth == d1Month){
                return true;
            }else if (dMonth+1 == d1Month &&dDay>d1Day){
                return true;
            }else {
                return false;
            }
        }else {
            return false;
        }
    }
    /**
     * True only when year, month and day all equal today's, read at the same fixed offsets as
     * isInMonth; anything after offset 10 is ignored, so any time of today matches.
     */
    private boolean isInDay(String date){
        int dDay;
        int d1Day;
        int dMonth;
        int d1Month;
        int dYear;
        int d1Year;
        dYear = Integer.parseInt(date.substring(0,4));
        dMonth = Integer.parseInt(date.substring(5,7));
        dDay = Integer.parseInt(date.substring(8,10));

        String nowDate;
        nowDate = DateUtil.getDate();
        d1Year = Integer.parseInt(nowDate.substring(0,4));
        d1Month = Integer.parseInt(nowDate.substring(5,7));
        d1Day = Integer.parseInt(nowDate.substring(8,10));
        if (dYear == d1Year){
            if (dMonth == d1Month){
                if (d1Day==dDay){
                    return true;
                }else {
                    return false;
                }
            }else {
                return false;
            }
        }else {
            return false;
        }
    }
    @Override
    protected void bindListener() {
        srBackIcon.setOnClickListener(this);
        deleteRecord.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendrecord_back_icon:
                DoBack.doBack();
                break;
            case R.id.delete_record_iv:
                new AlertDialog.Builder(this)
                        .setTitle("删除所有记录？")
                        .setPositiveButton("确定删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes first, then finishes and restarts the same intent with
                                // transitions set to zero, so the new instance loads the now-empty
                                // table without an animation.
                                doDelete();
                                Intent intent = getIntent();
                                overridePendingTransition(0, 0);
                                SendRecordActivity.this.finish();
                                overridePendingTransition(0, 0);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
                break;
        }
    }

    private void doDelete() {
        // Removes every send record in the table, not only the ones this screen listed for a free
        // account.
        daoSession.getSendRecordDao().deleteAll();
    }
}
