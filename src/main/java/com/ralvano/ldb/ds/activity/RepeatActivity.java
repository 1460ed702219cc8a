/*
 * Shows the repeat modes as radio buttons, checks the one whose label equals the "selected" extra,
 * and saves the user's next pick before closing with a result.
 */
package com.ralvano.ldb.ds.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralvano.ldb.ds.R;
import com.ralvano.ldb.ds.Utils.DBUtil;
import com.ralvano.ldb.ds.Utils.GreenDaoContext;
import com.ralvano.ldb.ds.model.dao.RepeatMode;

/**
 * The repeat modes EndCallReceiver knows, the one in the extra "selected" checked; choosing one
 * stores it as RepeatMode row 1 and returns result 1.
 */
public class RepeatActivity extends BaseActivity {

    private ImageView repeatBackIcon;
    private RadioGroup repeatRg;

    @Override
    protected int getContentId() {
        return R.layout.activity_repeat;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {
        repeatBackIcon = findViewById(R.id.repeat_back_icon);
        repeatRg = findViewById(R.id.repeat_rg);
        // A null extra, or a label that no button carries, matches nothing, so the screen opens
        // with no mode checked.
        String selected = getIntent().getStringExtra("selected");
        for (int i = 0; i < repeatRg.getChildCount(); i++) {
            // The cast needs every child of repeat_rg to be a RadioButton; any other child throws
            // ClassCastException.
            RadioButton rb = (RadioButton) repeatRg.getChildAt(i);
            if (rb.getText().toString().equals(selected)) {
                rb.setChecked(true);
            }
        }
    }

    @Override
    protected void bindListener() {
        repeatBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result 0 tells the caller that nothing was chosen.
                setResult(0);
                finish();
            }
        });
        // Registered after the preselection, so only the user's choice saves.
        repeatRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String mode = ((RadioButton) group.findViewById(checkedId)).getText().toString();
                // The fixed key 1 with insertOrReplace keeps a single row that each pick
                // overwrites. The stored value is the button label itself, so relabelling a button
                // changes what is saved.
                DBUtil.initDb(new GreenDaoContext()).getRepeatModeDao().insertOrReplace(new RepeatMode(1L, mode));
                setResult(1);
                finish();
            }
        });
    }
}
