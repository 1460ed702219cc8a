/*
 * Creates a new SMS template of one category and stores it through a DaoSession from
 * DBUtil.initDb. loadData maps the integer "type" extra (0 to 3) to the strings come, out, miss
 * and refuse and sets the matching title. addMsgToDB saves the edited text under that type. Saving
 * returns result 1 to the caller and back returns result 0. initRadioGroup can also switch type
 * between come and out.
 */
package com.ralvano.ldb.ds.activity;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvano.ldb.ds.R;
import com.ralvano.ldb.ds.Utils.DBUtil;
import com.ralvano.ldb.ds.Utils.GreenDaoContext;
import com.ralvano.ldb.ds.Utils.Utils;
import com.ralvano.ldb.ds.model.dao.DaoSession;
import com.ralvano.ldb.ds.model.dao.MessageTemplate;

public class AddMsgActivity extends BaseActivity implements View.OnClickListener {

    private ImageView addMsgBackIcon;
    private TextView addMsgTemplate;
    private EditText addMsgEt;
    private TextView mTitle;
    private String type;
    /**
     * Counts save taps already handled. Only the first, while it is 0, writes to the database.
     */
    private int tag = 0;




    @Override
    protected int getContentId() {
        return R.layout.activity_add_msg;
    }

    @Override
    protected void initView() {
        addMsgBackIcon = findViewById(R.id.add_msg_back_icon);
        addMsgTemplate = findViewById(R.id.add_msg_template);
        addMsgEt = findViewById(R.id.add_msg_content_et);

        // type is still null here unless loadData has already assigned it.
        if (Utils.isDebug) {
            Log.e("=======", "initView: " + type);
        }
    }

    /**
     * 禁用当前选中的按钮，并记录所选的短信类型
     */
    private void initRadioGroup(RadioGroup radioGroup) {
        // The first button starts disabled to match a come selection, so the checked option can't
        // be tapped again.
        radioGroup.getChildAt(0).setEnabled(false);
        radioGroup.getChildAt(1).setEnabled(true);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.add_come:
                        radioGroup.getChildAt(0).setEnabled(false);
                        radioGroup.getChildAt(1).setEnabled(true);
                        type = "come";
                        break;
                    case R.id.add_out:
                        radioGroup.getChildAt(0).setEnabled(true);
                        radioGroup.getChildAt(1).setEnabled(false);
                        type = "out";
                        break;
                }
            }
        });
    }

    @Override
    protected void loadData() {
        mTitle = findViewById(R.id.title);
        // A missing extra defaults to 0 and becomes come. A value outside 0 to 3 leaves type null
        // and the title unchanged.
        int i = getIntent().getIntExtra("type", 0);
        switch (i) {
            case 0:
                type = "come";
                mTitle.setText("添加来电短信模版");
                break;
            case 1:
                type = "out";
                mTitle.setText("添加去电短信模版");
                break;
            case 2:
                type = "miss";
                mTitle.setText("添加未接来电短信模版");
                break;
            case 3:
                type = "refuse";
                mTitle.setText("添加拒接来电短信模版");
                break;

        }
    }

    @Override
    protected void bindListener() {
        addMsgBackIcon.setOnClickListener(this);
        addMsgTemplate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_msg_back_icon:
                setResult(0);
                finish();
                break;
            case R.id.add_msg_template:
                // A repeated tap before finish completes cannot insert a second row. Result 1 is
                // still set even when addMsgToDB refused empty text.
                if (tag==0){
                    addMsgToDB();
                    tag++;
                }
                setResult(1);
                finish();
                break;
        }
    }

    private void addMsgToDB() {
        DaoSession daoSession = DBUtil.initDb(new GreenDaoContext());
        String content = addMsgEt.getText().toString();
        // toString on the EditText content yields a string, so the empty test decides.
        // Whitespace-only text is not empty and gets saved.
        if (content!=null&&!content.equals("")){
            // A null id is passed in, and the debug line reads template.getId() after insert to
            // show the key the row received.
            MessageTemplate template=new MessageTemplate(null, type, content);
            daoSession.getMessageTemplateDao().insert(template);
            if (Utils.isDebug) {
                Log.e("-------------", "addMsgToDB:   " + type + "  " + content + " " + template.getId());
            }
            Toast.makeText(this,"保存成功！",Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(this,"短信模版不能为空！",Toast.LENGTH_SHORT).show();
        }

    }
}
