/*
 * Shows dialog_privacy with agree and disagree buttons, not closable by back or an outside touch,
 * and passes the pressed button to a listener typed for this class.
 */
package com.ralvano.ldb.ds.dialog;

import android.content.Context;
import android.view.View;

import com.ralvano.ldb.ds.R;
import com.ralvano.ldb.ds.weight.CenterDialog;

/** The privacy statement; it closes on either button, as the user must pick one. */
public class PrivacyPolicyDialog extends CenterDialog {

    public interface OnCenterItemClickListener {
        void OnCenterItemClick(PrivacyPolicyDialog dialog, View view);
    }

    public PrivacyPolicyDialog(Context context) {
        super(context, R.layout.dialog_privacy, new int[]{R.id.sa_agree, R.id.sa_disagree}, false);
    }

    public void setOnCenterClickListener(OnCenterItemClickListener listener) {
        super.setOnCenterClickListener((dialog, view) -> {
            // The dialog is already dismissed when the listener runs; the listener tells the
            // buttons apart by comparing view.getId() with sa_agree or sa_disagree.
            dismiss();
            listener.OnCenterItemClick(this, view);
        });
    }
}
