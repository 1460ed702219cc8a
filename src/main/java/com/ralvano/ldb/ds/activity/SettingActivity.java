/*
 * Builds the settings screen: it reads each stored reply and call-handling setting from the
 * greenDAO session, shows it as text, and opens a separate editing screen for each one. Tables are
 * created on demand before they are queried, and each missing row falls back to a placeholder
 * text. Editing screens are started with request code 1, and when one returns result code 1 the
 * activity restarts from its own intent so initTv reads the new values. The 106 switch writes its
 * state straight to a single row with key 1. Free accounts are sent to a shared VDialog instead of
 * reaching paid settings.
 */
package com.ralvano.ldb.ds.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvano.ldb.ds.R;
import com.ralvano.ldb.ds.Utils.DBUtil;
import com.ralvano.ldb.ds.Utils.DoBack;
import com.ralvano.ldb.ds.Utils.GreenDaoContext;
import com.ralvano.ldb.ds.Utils.MyActivityManager;
import com.ralvano.ldb.ds.model.VDialog;
import com.ralvano.ldb.ds.model.dao.CurrentTemplateDao;
import com.ralvano.ldb.ds.model.dao.CurrentTemplateDaoDao;
import com.ralvano.ldb.ds.model.dao.DaoSession;
import com.ralvano.ldb.ds.model.dao.Msg106Switch;
import com.ralvano.ldb.ds.model.dao.Msg106SwitchDao;
import com.ralvano.ldb.ds.model.dao.RefuseComeMsg;
import com.ralvano.ldb.ds.model.dao.RefuseComeMsgDao;
import com.ralvano.ldb.ds.model.dao.RefuseComeTime;
import com.ralvano.ldb.ds.model.dao.RefuseComeTimeDao;
import com.ralvano.ldb.ds.model.dao.RepeatMode;
import com.ralvano.ldb.ds.model.dao.RepeatModeDao;
import com.ralvano.ldb.ds.model.dao.SmsCount;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;

import org.greenrobot.greendao.database.Database;

public class SettingActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout refuseMsg;
    private ImageView settingBackIcon;
    private RelativeLayout comeMsgRl;
    private RelativeLayout outMsgRl;
    private RelativeLayout missMsgRl;
    private RelativeLayout refuseTime;
    private RelativeLayout repeatMode;
    private TextView settingComeMsgTv;
    private TextView settingOutMsgTv;
    private TextView settingMissMsgTv;
    private TextView refuseTimeTv;
    private TextView refuseMsgTv;
    private TextView repeatTv;
    private View alertView;
    private RelativeLayout settingAccount;

    private String USER_NAME="user_name";
    /**
     * Built on the first blocked paid action and reused after that.
     */
    VDialog vDialog;

    @Override
    protected int getContentId() {
        return R.layout.activity_setting;
    }



    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {
        settingBackIcon = findViewById(R.id.setting_back_icon);
        comeMsgRl = findViewById(R.id.come_msg_rl);
        outMsgRl = findViewById(R.id.out_msg_rl);
        missMsgRl = findViewById(R.id.miss_msg_rl);
        refuseTime = findViewById(R.id.refuse_time_rl);
        refuseMsg = findViewById(R.id.refuse_msg_rl);
        repeatMode = findViewById(R.id.repeat_rl);
        settingAccount = findViewById(R.id.setting_account_rl);
        findViewById(R.id.yhxy).setOnClickListener(this);
        findViewById(R.id.yszc).setOnClickListener(this);
        settingComeMsgTv = findViewById(R.id.settingcomemsg_tv);
        settingOutMsgTv = findViewById(R.id.settingoutmsg_tv);
        settingMissMsgTv = findViewById(R.id.settingmissmsg_tv);
        refuseTimeTv = findViewById(R.id.settingrefusetime_tv);
        refuseMsgTv = findViewById(R.id.settingrefusemsg_tv);
        repeatTv = findViewById(R.id.settingrepeat_tv);
        switch106 = findViewById(R.id.switch_106);
         alertView = LayoutInflater.from(SettingActivity.this).inflate(R.layout.alert_dialog_layout, null, false);
        initTv();
    }

    /**
     * Hold the refuse-period bounds and texts read by initTv; repeatStr is also passed to
     * RepeatActivity as the current selection.
     */
    private String start,end;
    private String refuse;
    private String repeatStr;
    private Switch switch106;

    /**
     * Must run after the views are found in initView, since it writes into the TextViews and the
     * switch.
     */
    private void initTv() {
        //查询自定义来电回复短信
        DaoSession daoSession = DBUtil.initDb(GreenDaoContext.getInstance());
        Database db = daoSession.getDatabase();
        CurrentTemplateDaoDao currentTemplateDaoDao = daoSession.getCurrentTemplateDaoDao();
        // Creating with ifNotExists true lets the queries run on an install where the table was
        // never made. unique() expects at most one row per type, and greenDAO throws when more
        // rows match.
        CurrentTemplateDaoDao.createTable(db, true);
        CurrentTemplateDao comeRow = currentTemplateDaoDao.queryBuilder().where(CurrentTemplateDaoDao.Properties.Type.eq("come")).build().unique();
        String comeContent;
        if (comeRow == null) {
            comeContent = "未设置";
        } else {
            comeContent = comeRow.getContent();
        }
        //查询自定义去电回复短信
        CurrentTemplateDao outRow = currentTemplateDaoDao.queryBuilder().where(CurrentTemplateDaoDao.Properties.Type.eq("out")).build().unique();
        String outContent;
        if (outRow == null) {
            outContent = "未设置";
        } else {
            outContent = outRow.getContent();
        }
        //查询自定义未接来电回复短信
        CurrentTemplateDao missRow = currentTemplateDaoDao.queryBuilder().where(CurrentTemplateDaoDao.Properties.Type.eq("miss")).build().unique();
        String missContent;
        if (missRow == null) {
            missContent = "未设置";
        } else {
            missContent = missRow.getContent();
        }
        //查询拒接来电时间段
        RefuseComeTimeDao refuseComeTimeDao = daoSession.getRefuseComeTimeDao();
        RefuseComeTimeDao.createTable(db, true);
        // These two queries call unique() on the builder directly, which gives the same single-row
        // result as the build().unique() form above.
        RefuseComeTime startRow = refuseComeTimeDao.queryBuilder().where(RefuseComeTimeDao.Properties.Type.eq("start")).unique();
        RefuseComeTime endRow = refuseComeTimeDao.queryBuilder().where(RefuseComeTimeDao.Properties.Type.eq("end")).unique();
        // Each missing bound falls back on its own, so with no rows the label reads 00 : 00到00 :
        // 00.
        if (startRow == null) {
            start = "00 : 00";
        } else {
            start = startRow.getTime();
        }
        if (endRow == null) {
            end = "00 : 00";
        } else {
            end = endRow.getTime();
        }
        String refuseTimePeriod = start + "到" + end;

        //查询拒接来电回复短信
        RefuseComeMsgDao refuseComeMsgDao = daoSession.getRefuseComeMsgDao();
        RefuseComeMsgDao.createTable(db, true);
        RefuseComeMsg refuseRow = refuseComeMsgDao.queryBuilder().where(RefuseComeMsgDao.Properties.Type.eq("refuse")).build().unique();

        if (refuseRow == null) {
            refuse = "未设置";
        } else {
            refuse = refuseRow.getContent();
        }
        //查询重复模式
        RepeatModeDao repeatModeDao = daoSession.getRepeatModeDao();
        RepeatModeDao.createTable(db,true);
        // The repeat mode is the row with id 1; its stored type string is shown and later passed
        // on as the preselected value.
        RepeatMode repeatRow = repeatModeDao.queryBuilder().where(RepeatModeDao.Properties.Id.eq(1)).build().unique();
        if (repeatRow == null) {
            repeatStr = "每次发送";
        } else {
            repeatStr = repeatRow.getType();
        }
        settingComeMsgTv.setText(comeContent);
        settingOutMsgTv.setText(outContent);
        settingMissMsgTv.setText(missContent);
        refuseTimeTv.setText(refuseTimePeriod);
        refuseMsgTv.setText(refuse);
        repeatTv.setText(repeatStr);
        //查询106开关状态
        Msg106SwitchDao msg106SwitchDao = daoSession.getMsg106SwitchDao();
        Msg106SwitchDao.createTable(db, true);
        Msg106Switch msg106Switch;
        // The switch state is the single row with key 1. On the first visit a row set to off is
        // inserted and loaded again, so the listener has a stored entity to update; in that case
        // the switch is left as the layout created it.
        msg106Switch = msg106SwitchDao.load(1L);
        if (msg106Switch == null) {
            msg106SwitchDao.insert(new Msg106Switch(1L, "off"));
            msg106Switch = msg106SwitchDao.load(1L);
        } else {
            if (msg106Switch.getState().equals("on")) {
                switch106.setChecked(true);
            } else {
                switch106.setChecked(false);
            }
        }
        // A final copy so the anonymous listener can capture it; it always refers to the row with
        // key 1.
        Msg106Switch finalMsg106Switch = msg106Switch;
        // Registered after the initial setChecked calls, so restoring the stored state does not
        // trigger the paywall check or a write back to the table.
        switch106.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String permissionType = DBUtil.getPermissionType();
                int count = DataSaveUtils.getInstance().getVip().getCount();

                //判断是否为付费用户
                if (permissionType.equals("free")&&count==0) {
                    switch106.setChecked(false);
                    showAlertDialog();
                } else {
                    // A paid account also needs the SMS account row with key 1; without it the
                    // switch is turned back off and the stored state is not changed.
                    SmsCount smsCount = DBUtil.getSmsCountDao().load(1L);
                    if (smsCount == null) {
                        Toast.makeText(SettingActivity.this, "未配置短信帐号，请先配置短信帐号和密码！", Toast.LENGTH_SHORT).show();
                        switch106.setChecked(false);
                    } else {
                        // Every accepted toggle is written at once, so the stored on/off value
                        // follows the switch.
                        if (isChecked) {
                            finalMsg106Switch.setState("on");
                            msg106SwitchDao.update(finalMsg106Switch);
                        } else {
                            finalMsg106Switch.setState("off");
                            msg106SwitchDao.update(finalMsg106Switch);
                        }
                    }
                }
            }
        });
    }

    /**
     * Reuses the dialog once it exists; the first one is built on whatever activity
     * MyActivityManager reports as current.
     */
    private void showAlertDialog() {
        if (vDialog != null) {
            vDialog.show();
        } else {
            vDialog = new VDialog.Builder(MyActivityManager.getInstance().getCurrentActivity()).show();
        }
    }


    @Override
    protected void bindListener() {
        settingBackIcon.setOnClickListener(this);
        comeMsgRl.setOnClickListener(this);
        outMsgRl.setOnClickListener(this);
        missMsgRl.setOnClickListener(this);
        refuseTime.setOnClickListener(this);
        refuseMsg.setOnClickListener(this);
        repeatMode.setOnClickListener(this);
        settingAccount.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yhxy:
                Intent intent = new Intent(this, BrowserUsActivity.class);
                intent.putExtra("URL", "https://cdn.web.example/hy/hyldb/user_agreemen.html");
                intent.putExtra("name", "用户协议");
                startActivity(intent);
                break;
            case R.id.yszc:
                Intent intent2 = new Intent(this, BrowserUsActivity.class);
                intent2.putExtra("URL", "https://cdn.web.example/hy/hyldb/privacy_policy.html");
                intent2.putExtra("name", "隐私政策");
                startActivity(intent2);
                break;
            case R.id.setting_back_icon:
                DoBack.doBack();
                break;
            case R.id.setting_account_rl:
                // All editing screens use request code 1; only their result code decides whether
                // this screen reloads.
                startActivityForResult(new Intent(SettingActivity.this, ConfigUserAcountsActivity.class), 1);
                break;
            case R.id.come_msg_rl:
                startActivityForResult(new Intent(SettingActivity.this, SettingComeMsgActivity.class), 1);
                break;
            case R.id.out_msg_rl:
                startActivityForResult(new Intent(SettingActivity.this, SettingOutMsgActivity.class), 1);
                break;
            case R.id.miss_msg_rl:
                startActivityForResult(new Intent(SettingActivity.this, SettingMissMsgActivity.class), 1);
                break;
            case R.id.refuse_time_rl:
                String permissionType = DBUtil.getPermissionType();
                int count = DataSaveUtils.getInstance().getVip().getCount();
                //判断是否为付费用户
                if (permissionType.equals("free")&&count<=0) {
                    showAlertDialog();
                } else {
                    startActivityForResult(new Intent(SettingActivity.this, RefuseComeTimeActivity.class), 1);
                }
                break;
            case R.id.refuse_msg_rl:
                startActivityForResult(new Intent(SettingActivity.this, RefuseComeMsgActivity.class), 1);
                break;
            case R.id.repeat_rl:
                permissionType = DBUtil.getPermissionType();
                count = DataSaveUtils.getInstance().getVip().getCount();
                //判断是否为付费用户
                if (permissionType.equals("free")&&count<=0) {
                    showAlertDialog();
                } else {
                    Intent intent1 = new Intent(SettingActivity.this, RepeatActivity.class);
                    // Gives RepeatActivity the repeat mode currently shown, as its preselected
                    // value.
                    intent1.putExtra("selected",repeatStr);
                    startActivityForResult(intent1, 1);
                }
                break;
            default:
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 triggers a reload, and the request code is not checked. A screen
        // closed with result 0, as the back icon of SettingComeMsgActivity does, leaves the values
        // as shown.
        if (resultCode == 1) {
            reloadActivity();
        }
    }

    /**
     * Finishes and restarts from the same intent with transitions set to zero, so initTv runs
     * again and the refreshed values appear without an animation.
     */
    private void reloadActivity() {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        this.finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }
}
