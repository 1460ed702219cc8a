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
import com.ralvano.ldb.ds.model.dao.DaoSession;
import com.ralvano.ldb.ds.model.dao.MessageTemplate;
import com.ralvano.ldb.ds.model.dao.MessageTemplateDao;
import com.ralvano.ldb.ds.model.dao.RefuseComeMsg;
import com.ralvano.ldb.ds.model.dao.RefuseComeMsgDao;

import java.util.List;

/**
 * Chooses the reply to refused calls among the refuse templates or 不发送; OK stores the shown text
 * as the refuse row of RefuseComeMsg and returns result 1.
 */
public class RefuseComeMsgActivity extends BaseActivity implements View.OnClickListener {

    private ImageView refuseMsgBackIcon;
    private TextView refuseMsgOk;
    private TextView currentTemplate;
    private TextView dontSendTv;
    private TextView noSetMsgTemp;
    private ListView templateLv;
    private List<MessageTemplate> datas;
    private RefuseComeMsgDao refuseComeMsgDao;

    @Override
    protected int getContentId() {
        return R.layout.activity_refuse_come_msg;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {
        refuseMsgBackIcon = findViewById(R.id.refuse_msg_back_icon);
        refuseMsgOk = findViewById(R.id.refuse_msg_ok);
        currentTemplate = findViewById(R.id.current_template);
        dontSendTv = findViewById(R.id.dont_send_tv);
        noSetMsgTemp = findViewById(R.id.no_setmsgtemplate);
        templateLv = findViewById(R.id.template_list);

        DaoSession daoSession = DBUtil.initDb(new GreenDaoContext());
        refuseComeMsgDao = daoSession.getRefuseComeMsgDao();
        RefuseComeMsg unique = refuseRow();
        currentTemplate.setText(unique == null ? "未设置" : unique.getContent());

        datas = daoSession.getMessageTemplateDao().queryBuilder()
                .where(MessageTemplateDao.Properties.Type.eq("refuse")).list();
        noSetMsgTemp.setVisibility(datas.size() == 0 ? View.VISIBLE : View.INVISIBLE);
        templateLv.setAdapter(new TemplateListAdapter(this, datas));
    }

    private RefuseComeMsg refuseRow() {
        return refuseComeMsgDao.queryBuilder().where(RefuseComeMsgDao.Properties.Type.eq("refuse")).unique();
    }

    @Override
    protected void bindListener() {
        refuseMsgBackIcon.setOnClickListener(this);
        refuseMsgOk.setOnClickListener(this);
        dontSendTv.setOnClickListener(this);
        templateLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentTemplate.setText(datas.get(position).getContent());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refuse_msg_back_icon:
                setResult(0);
                finish();
                break;
            case R.id.refuse_msg_ok:
                String content = currentTemplate.getText().toString();
                RefuseComeMsg unique = refuseRow();
                if (unique == null) {
                    refuseComeMsgDao.insert(new RefuseComeMsg(null, "refuse", content));
                } else {
                    unique.setContent(content);
                    refuseComeMsgDao.update(unique);
                }
                Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();
                setResult(1);
                finish();
                break;
            case R.id.dont_send_tv:
                currentTemplate.setText("不发送");
                break;
        }
    }
}
