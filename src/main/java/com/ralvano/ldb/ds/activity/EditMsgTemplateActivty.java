/*
 * Edits or deletes one stored message template, identified by the id, type and content extras of
 * the launching Intent. The type picks the title and decides which of the first two radio buttons
 * is disabled, and checking a radio switches the template's type to come or out. Saving rewrites
 * the row's content and type through MessageTemplateDao, and deleting removes it by key after a
 * confirmation dialog. Both set result 1 and finish, while back sets result 0.
 */
package com.ralvano.ldb.ds.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvano.ldb.ds.R;
import com.ralvano.ldb.ds.Utils.DBUtil;
import com.ralvano.ldb.ds.Utils.DoBack;
import com.ralvano.ldb.ds.Utils.GreenDaoContext;
import com.ralvano.ldb.ds.Utils.Utils;
import com.ralvano.ldb.ds.model.dao.DaoSession;
import com.ralvano.ldb.ds.model.dao.MessageTemplate;
import com.ralvano.ldb.ds.model.dao.MessageTemplateDao;

import java.util.List;

public class EditMsgTemplateActivty extends BaseActivity implements View.OnClickListener {

    private EditText changeMsgEt;
    private TextView editOK;
    private ImageView editMsgTemplateBackIcon;
    private String content;
    private TextView mTitle;
    private Button deleteBtn;
    private String type;
    private Long id;
    private MessageTemplateDao messageTemplateDao;
    /**
     * Once a save or delete has run this is non-zero, and later taps on either button are ignored
     * until the activity finishes.
     */
    private int tag = 0;//防止点击事件调用多次
    private RadioGroup editRg;
    /**
     * The type written on save. It starts as the passed type and changes only when come or out is
     * checked, so a miss or refuse template keeps its type unless the user picks one.
     */
    private String newType = "come";

    @Override
    protected int getContentId() {
        return R.layout.activity_edit_msg_template_activty;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {
        changeMsgEt = findViewById(R.id.change_msg_template_et);
        editOK = findViewById(R.id.edit_msg_template);
        editMsgTemplateBackIcon = findViewById(R.id.edit_msg_back_icon);
        mTitle = findViewById(R.id.title);
        deleteBtn = findViewById(R.id.delete_btn);
        editRg = findViewById(R.id.edit_rg);

        Bundle bundle = getIntent().getExtras();
        content = bundle.getString("content");
        // getLong yields 0 when the extra is absent. type must be non-null, because a switch on a
        // null String throws NullPointerException, and types other than the four listed leave the
        // title unchanged.
        id = bundle.getLong("id");
        type = bundle.getString("type");
        if (Utils.isDebug) {
            Log.e("--------", "initView: " + type);
        }
        switch (type) {
            case "come":
                mTitle.setText("编辑来电短信模版");
                break;
            case "out":
                mTitle.setText("编辑去电短信模版");
                break;
            case "miss":
                mTitle.setText("编辑未接来电短信模版");
                break;
            case "refuse":
                mTitle.setText("编辑拒接来电短信模版");
                break;
        }
        newType = type;
        initRg(editRg, type);
        DaoSession daoSession = DBUtil.initDb(new GreenDaoContext());
        messageTemplateDao = daoSession.getMessageTemplateDao();
        messageTemplateDao.loadAll();
        changeMsgEt.setText(content);
    }

    /**
     * When type is come, child 0 is disabled and child 1 enabled; every other type gets the
     * reverse. For example, type miss disables child 1, and checking edit_come then sets newType
     * to come and swaps the two states.
     */
    private void initRg(RadioGroup editRg, String type) {
        newType = type;
        if (type.equals("come")) {
            editRg.getChildAt(0).setEnabled(false);
            editRg.getChildAt(1).setEnabled(true);
        } else {
            editRg.getChildAt(0).setEnabled(true);
            editRg.getChildAt(1).setEnabled(false);
        }
        editRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.edit_come:
                        group.getChildAt(0).setEnabled(false);
                        group.getChildAt(1).setEnabled(true);
                        newType = "come";
                        break;
                    case R.id.edit_out:
                        group.getChildAt(0).setEnabled(true);
                        group.getChildAt(1).setEnabled(false);
                        newType = "out";
                        break;
                }
            }
        });
    }

    @Override
    protected void bindListener() {
        editOK.setOnClickListener(this);
        editMsgTemplateBackIcon.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_msg_template:
                if (tag == 0) {
                    doEdit();
                    setResult(1);
                    ++tag;
                    finish();
                }
                break;
            case R.id.edit_msg_back_icon:
                setResult(0);
                DoBack.doBack();
                break;
            case R.id.delete_btn:
                if (tag == 0) {
                    if (Utils.isDebug) {
                        Log.e("++++++++++", "doDelete: " + id);
                    }
                    // The delete runs only from the dialog's confirm button; cancel just closes
                    // the dialog and leaves the template and the screen as they were.
                    new AlertDialog.Builder(this)
                            .setMessage("确定删除这个模板吗？")
                            .setIcon(R.mipmap.ic_launcher)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    doDelete();
                                    setResult(1);
                                    ++tag;
                                    finish();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                }
                break;
        }
    }

    /**
     * The row is found by id and must exist, since list.get(0) throws on an empty result. Content
     * comes from the edit box and type from newType.
     */
    private void doEdit() {
        List<MessageTemplate> list = messageTemplateDao.queryBuilder()
                .where(MessageTemplateDao.Properties.Id.eq(id)).build().list();
        MessageTemplate messageTemplate = list.get(0);
        messageTemplate.setContent(changeMsgEt.getText().toString());
        messageTemplate.setType(newType);
        messageTemplateDao.update(messageTemplate);

        Toast.makeText(EditMsgTemplateActivty.this, "保存成功！", Toast.LENGTH_SHORT).show();
    }

    private void doDelete() {
        if (Utils.isDebug) {
            Log.e("++++++++++", "doDelete: " + id);
        }
        // Deletes by primary key; an id with no matching row deletes nothing.
        messageTemplateDao.deleteByKey(id);
        Toast.makeText(EditMsgTemplateActivty.this, "删除成功！", Toast.LENGTH_SHORT).show();
    }

}
