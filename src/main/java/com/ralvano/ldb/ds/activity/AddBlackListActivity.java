/*
 * Lets the user add one phone number to the stored block list through DBUtil's BlackList DAO.
 * initView snapshots every stored entry into blackLists once. getNum checks the typed text against
 * that snapshot and shows the rejection reason as a toast. onClick inserts an accepted number,
 * then opens BlackListActivity and finishes. The back icon also opens BlackListActivity before
 * finishing, rather than only closing.
 */
package com.ralvano.ldb.ds.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvano.ldb.ds.R;
import com.ralvano.ldb.ds.Utils.DBUtil;
import com.ralvano.ldb.ds.model.dao.BlackList;

import java.util.List;

public class AddBlackListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView addBlackBackIcon;
    private TextView baocunTv;
    private EditText addNumsEt;
    private List<BlackList> blackLists;

    @Override
    protected int getContentId() {
        return R.layout.activity_add_black_list;
    }

    @Override
    protected void initView() {
        addBlackBackIcon = findViewById(R.id.add_black_back_icon);
        baocunTv = findViewById(R.id.add_black_list_baocun);
        addNumsEt = findViewById(R.id.add_black_list_et);
        // Loaded once per screen. That is enough, because the screen finishes right after each
        // insert.
        blackLists = DBUtil.getBlackListDao().loadAll();
    }

    @Override
    protected void bindListener() {
        addBlackBackIcon.setOnClickListener(this);
        baocunTv.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_black_back_icon:
                startActivity();
                finish();
                break;
            case R.id.add_black_list_baocun:
                String num = getNum();
                Log.d("test", "onClick: -----" + num);
                // An empty string means getNum already toasted a reason, so the screen stays open
                // for correction.
                if (!num.equals("")) {
                    DBUtil.getBlackListDao().insert(new BlackList(null, num));
                    Log.e("test", "插入成功啦！插入号码=" + num);
                    startActivity();
                    finish();
                }
                break;
        }
    }

    private void startActivity() {
        startActivity(new Intent(this, BlackListActivity.class));
    }

    public String getNum() {
        String num = addNumsEt.getText().toString();

        // Accepts only text of exactly 11 characters that starts with "1" and is not in the
        // snapshot. A duplicate reaches the second branch, where isNoRepeat runs a second time. A
        // 10-character entry falls through to the generic error.
        if (num.length() == 11 && num.startsWith("1") && isNoRepeat(num)) {

            return num;
        } else if (num.length() == 11 && num.startsWith("1") && !isNoRepeat(num)) {
            Toast.makeText(this, "此号码已在黑名单中", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
        }
        return "";
    }

    /**
     * Linear scan of the snapshot that keeps looping after a match. Empty input returns true
     * without scanning.
     */
    private boolean isNoRepeat(String num) {
        boolean flag = true;
        if (!num.equals("")) {
            for (BlackList every : blackLists) {
                if (every.getNumber().equals(num)) {
                    flag = false;
                }
            }
        }
        return flag;
    }
}
