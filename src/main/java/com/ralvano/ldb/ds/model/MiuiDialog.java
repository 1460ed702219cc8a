package com.ralvano.ldb.ds.model;

import android.content.Context;

import com.ralvano.ldb.ds.R;
import com.ralvano.ldb.ds.weight.CenterDialog;

/** Guide shown on MIUI: allow auto-start and the SMS permission in the security center. */
public class MiuiDialog extends CenterDialog {

    public MiuiDialog(Context context) {
        super(context, R.layout.dialog_miui, new int[]{R.id.dm_close}, true);
        setOnCenterClickListener((dialog, view) -> dismiss());
    }
}
