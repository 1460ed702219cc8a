package com.ralvano.ldb.ds.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralvano.ldb.ds.R;
import com.ralvano.ldb.ds.Utils.DBUtil;
import com.ralvano.ldb.ds.Utils.GreenDaoContext;
import com.ralvano.ldb.ds.adapter.TemplateListAdapter;
import com.ralvano.ldb.ds.model.dao.MessageTemplate;
import com.ralvano.ldb.ds.model.dao.MessageTemplateDao;

import java.util.ArrayList;
import java.util.List;

/** The message templates of one type at a time (come, out, miss, refuse), chosen by a tab row. */
public class MsgTempActivity extends BaseActivity implements View.OnClickListener {

    /** Index = the type code AddMsgActivity reads. */
    private static final String[] TYPES = {"come", "out", "miss", "refuse"};

    private ImageView msgTempBackIcon;
    private TextView addMsgTv;
    private RadioGroup typeRg;
    private ListView templateLv;
    private int typeIndex = 0;
    private List<MessageTemplate> datas = new ArrayList<>();
    private TemplateListAdapter adapter;

    @Override
    protected int getContentId() {
        return R.layout.activity_msg_temp;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {
        msgTempBackIcon = findViewById(R.id.msg_temp_back_icon);
        addMsgTv = findViewById(R.id.add_msg_tv);
        typeRg = findViewById(R.id.msg_type_rg);
        templateLv = findViewById(R.id.msg_temp_lv);
        adapter = new TemplateListAdapter(this, datas);
        templateLv.setAdapter(adapter);
        reload();
    }

    private void reload() {
        datas.clear();
        datas.addAll(DBUtil.initDb(new GreenDaoContext()).getMessageTemplateDao().queryBuilder()
                .where(MessageTemplateDao.Properties.Type.eq(TYPES[typeIndex])).list());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void bindListener() {
        msgTempBackIcon.setOnClickListener(this);
        addMsgTv.setOnClickListener(this);
        typeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                typeIndex = group.indexOfChild(group.findViewById(checkedId));
                reload();
            }
        });
        templateLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageTemplate template = datas.get(position);
                Intent intent = new Intent(MsgTempActivity.this, EditMsgTemplateActivty.class);
                intent.putExtra("content", template.getContent());
                intent.putExtra("id", template.getId().longValue());
                intent.putExtra("type", template.getType());
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.msg_temp_back_icon:
                finish();
                break;
            case R.id.add_msg_tv:
                Intent intent = new Intent(this, AddMsgActivity.class);
                intent.putExtra("type", typeIndex);
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            reload();
        }
    }
}
