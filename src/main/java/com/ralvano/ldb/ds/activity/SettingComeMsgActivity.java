/*
 * Lets the user choose the text sent in reply to incoming calls. It lists the message templates of
 * type come, shows the saved choice, and stores the shown text as the single come row in the
 * current-template table. Tapping a template or the don't-send option only changes the displayed
 * text; nothing is written until the OK action. Saving sets result code 1, which makes
 * SettingActivity reload, while the back icon returns 0 so the settings screen stays as it was.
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
import com.ralvano.ldb.ds.model.dao.DaoSession;
import com.ralvano.ldb.ds.model.dao.MessageTemplate;

import java.util.ArrayList;
import java.util.List;

public class SettingComeMsgActivity extends BaseActivity implements View.OnClickListener{

    private ListView templateLv;
    private ImageView settingComeMsgBackIcon;
    private TextView settingComemsgOk;
    private TextView currentTemplate;
    private TextView dontSendTv;
    private TextView noSetMsgTemp;

    /**
     * content is the text being saved; content2 is the text shown on open, or the placeholder when
     * no come row exists.
     */
    private String content,content2;
    private List<MessageTemplate> datas;

    private CurrentTemplateDaoDao currentTemplateDaoDao;
    private List <CurrentTemplateDao> currentTemplateDaos;

    @Override
    protected int getContentId() {
        return R.layout.activity_setting_come_msg;
    }

    @Override
    protected void loadData() {
        initDatas();
    }

    @Override
    protected void initView() {
        currentTemplate = findViewById(R.id.current_template);
        templateLv = findViewById(R.id.template_list);
        settingComemsgOk = findViewById(R.id.setting_comemsg_ok);
        settingComeMsgBackIcon = findViewById(R.id.setting_comemsg_back_icon);
        dontSendTv = findViewById(R.id.dont_send_tv);
        noSetMsgTemp = findViewById(R.id.no_setmsgtemplate);

        DaoSession daoSession = DBUtil.initDb(new GreenDaoContext());
        currentTemplateDaoDao = daoSession.getCurrentTemplateDaoDao();
        // Same come lookup as doSaveSetting, so the screen opens on the stored reply.
        CurrentTemplateDao unique = currentTemplateDaoDao.queryBuilder().where(CurrentTemplateDaoDao.Properties.Type.eq("come")).build().unique();
        if (unique == null) {
            content2 = "未设置";
        } else {
            content2 = unique.getContent();
        }
        currentTemplate.setText(content2);
        initTemplateLv(templateLv);
    }

    private void initTemplateLv(ListView view) {
        // Requires initDatas to have set datas; an empty template list shows the no-template hint.
        if(datas.size() == 0 ||datas == null){
            noSetMsgTemp.setVisibility(View.VISIBLE);
        }else{
            noSetMsgTemp.setVisibility(View.INVISIBLE);
        }
        TemplateListAdapter templateListAdapter = new TemplateListAdapter(this, datas);
        view.setAdapter(templateListAdapter);

        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the displayed text changes here; nothing is stored until OK.
                currentTemplate.setText(datas.get(position).getContent());
            }
        });
    }


    private void initDatas() {
        if(datas == null) {
            datas = new ArrayList<>();
        }
        DaoSession daoSession = DBUtil.initDb(new GreenDaoContext());
        List<MessageTemplate> messageTemplateList = daoSession.getMessageTemplateDao().loadAll();
        for (MessageTemplate msgTemplate:
                     messageTemplateList) {
            // Keeps only templates typed come; each template's type must be non-null for this
            // comparison.
            if(msgTemplate.getType().equals("come")){
                datas.add(msgTemplate);
            }
        }
    }

    @Override
    protected void bindListener() {
        settingComeMsgBackIcon.setOnClickListener(this);
        settingComemsgOk.setOnClickListener(this);
        dontSendTv.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_comemsg_back_icon:
                setResult(0);
                finish();
                break;
            case R.id.setting_comemsg_ok:
                doSaveSetting();
                // finish() follows doSaveSetting, so the result code 1 set there is what
                // SettingActivity receives.
                finish();
                break;
            case R.id.dont_send_tv:
                currentTemplate.setText("不发送");
                break;
            default:
        }
    }

    private void doSaveSetting() {
        // Saves whatever text is on screen, so the don't-send label, or the placeholder shown on
        // open if nothing was chosen, is stored as the reply.
        content = currentTemplate.getText().toString();

        CurrentTemplateDao unique = currentTemplateDaoDao.queryBuilder().where(CurrentTemplateDaoDao.Properties.Type.eq("come")).build().unique();
        if (unique == null){
            // A null id lets greenDAO assign the key on insert; after that, the lookup by type
            // finds this row and updates it instead.
            currentTemplateDaoDao.insert(new CurrentTemplateDao(null,"come",content));
        }else {
            unique.setContent(content);
            currentTemplateDaoDao.update(unique);
        }
        setResult(1);
        Toast.makeText(SettingComeMsgActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
    }
}
