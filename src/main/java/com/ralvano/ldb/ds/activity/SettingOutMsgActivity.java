/*
 * Lets the user choose the text sent for the "out" template type and keeps it as the
 * CurrentTemplateDao row of that type. During setup the label shows the saved content, or a
 * not-set placeholder when no row exists. loadData fills datas with the "out" MessageTemplate rows
 * shown in the list. List taps and the don't-send option only rewrite the label. The confirm
 * button saves that text and finishes with result 1, while the back icon finishes with result 0.
 */
package com.ralvano.ldb.ds.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvano.ldb.ds.R;
import com.ralvano.ldb.ds.Utils.DBUtil;
import com.ralvano.ldb.ds.Utils.GreenDaoContext;
import com.ralvano.ldb.ds.adapter.TemplateListAdapter;
import com.ralvano.ldb.ds.model.dao.CurrentTemplateDao;
import com.ralvano.ldb.ds.model.dao.CurrentTemplateDaoDao;
import com.ralvano.ldb.ds.model.dao.MessageTemplate;

import java.util.ArrayList;
import java.util.List;

public class SettingOutMsgActivity extends BaseActivity implements View.OnClickListener {


    private TextView currentTemplate;
    private ListView templateLv;
    private String content2;
    private String content;
    /**
     * Obtained in initView and used again by doSaveSetting, so a save depends on initView having
     * run.
     */
    private CurrentTemplateDaoDao currentTemplateDaoDao;
    /**
     * Holds only "out" templates; the item click handler reads it by list position.
     */
    private List<MessageTemplate> datas;
    private ImageView settingOutMsgBackIcon;
    private TextView settingOutmsgOk;
    private TextView dontSendTv;
    private TextView noOutTemplate;

    @Override
    protected int getContentId() {
        return R.layout.activity_setting_out_msg;
    }

    @Override
    protected void initView() {
        currentTemplate = findViewById(R.id.current_template);
        templateLv = findViewById(R.id.template_list);
        settingOutmsgOk = findViewById(R.id.setting_outmsg_ok);
        settingOutMsgBackIcon = findViewById(R.id.setting_outmsg_back_icon);
        dontSendTv = findViewById(R.id.dont_send_tv);
        noOutTemplate = findViewById(R.id.no_outtemp);
        currentTemplateDaoDao = DBUtil.initDb(new GreenDaoContext()).getCurrentTemplateDaoDao();
        // unique() yields null when no "out" row exists and throws if there are several; the save
        // path inserts only in the null case.
        CurrentTemplateDao unique = currentTemplateDaoDao.queryBuilder()
                .where(CurrentTemplateDaoDao.Properties.Type
                        .eq("out"))
                .build()
                .unique();
        // With no stored row, the label falls back to the "not set" placeholder.
        if (unique == null) {
            content2 = "未设置";
        } else {
            content2 = unique.getContent();
        }
        currentTemplate.setText(content2);
        initTemplateLv(templateLv);
    }

    private void initTemplateLv(ListView templateLv) {

        // The empty-state label is visible when there is no list data and made invisible, keeping
        // its space, when there is some.
        if (datas == null || datas.size() == 0) {
            noOutTemplate.setVisibility(View.VISIBLE);
        } else {
            noOutTemplate.setVisibility(View.INVISIBLE);
        }

        TemplateListAdapter templateListAdapter = new TemplateListAdapter(this, datas);

        templateLv.setAdapter(templateListAdapter);
        templateLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an item changes only the label; the database is written when the confirm
                // button is pressed.
                currentTemplate.setText(datas.get(position).getContent());
            }
        });
    }

    @Override
    protected void loadData() {
        initDatas();
    }

    private void initDatas() {
        // The list is allocated once and only appended to, so repeated calls add the same rows
        // again.
        if (datas == null) {
            datas = new ArrayList<>();
        }
        List<MessageTemplate> templates = DBUtil.initDb(new GreenDaoContext()).getMessageTemplateDao().loadAll();
        for (MessageTemplate temp :
                templates) {
            // Keeps only "out" templates from the full table; a null type on any row would throw
            // here.
            if (temp.getType().equals("out")) {
                datas.add(temp);
            }
        }
    }

    @Override
    protected void bindListener() {
        settingOutMsgBackIcon.setOnClickListener(this);
        settingOutmsgOk.setOnClickListener(this);
        dontSendTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_outmsg_back_icon:
                // 0 matches Activity.RESULT_CANCELED, distinguishing a back press from a save.
                setResult(0);
                finish();
                break;
            case R.id.dont_send_tv:
                // Saving later stores this literal text as the template content.
                currentTemplate.setText("不发送");
                break;
            case R.id.setting_outmsg_ok:
                doSaveSetting();
                finish();
                break;
            default:
                break;
        }
    }

    private void doSaveSetting() {
        // The label text is the value saved, including the placeholder if nothing else was chosen.
        content = currentTemplate.getText().toString();
        CurrentTemplateDao unique = currentTemplateDaoDao.queryBuilder()
                .where(CurrentTemplateDaoDao.Properties.Type
                        .eq("out"))
                .build()
                .unique();
        // Insert a fresh "out" row if none exists; otherwise update the content of the existing
        // row.
        if (unique == null) {
            CurrentTemplateDao currentTemplateDao = new CurrentTemplateDao(null, "out", content);
            currentTemplateDaoDao.insert(currentTemplateDao);
        } else {
            unique.setContent(content);
            currentTemplateDaoDao.update(unique);
        }
        // 1 is Activity.RESULT_FIRST_USER, distinct from the back path's 0.
        setResult(1);
        Toast.makeText(SettingOutMsgActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
    }
}
