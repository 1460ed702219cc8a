/*
 * Builds a dialog from dialog_vip with a message and an OK label passed in. Both buttons close it,
 * and only OK opens ActivateActivity. The package-private constructor lets RenewDialog reuse it
 * with its own text, while Builder.show uses the default VIP text.
 */
package com.ralvano.ldb.ds.model;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ralvano.ldb.ds.R;
import com.ralvano.ldb.ds.activity.ActivateActivity;
import com.ralvano.ldb.ds.weight.CenterDialog;

/** Tells a free user that the feature needs VIP; offers to open ActivateActivity. */
public class VDialog extends CenterDialog {

    /**
     * The Activity is kept by the click lambda, because starting ActivateActivity needs it; the
     * dialog can be cancelled.
     */
    VDialog(Activity activity, String msg, String ok) {
        super(activity, R.layout.dialog_vip, new int[]{R.id.dv_ok, R.id.dv_cancel}, true);
        ((TextView) findViewById(R.id.dv_msg)).setText(msg);
        ((TextView) findViewById(R.id.dv_ok)).setText(ok);
        setOnCenterClickListener((dialog, view) -> {
            dismiss();
            // dv_cancel only dismisses.
            if (view.getId() == R.id.dv_ok) {
                activity.startActivity(new Intent(activity, ActivateActivity.class));
            }
        });
    }

    public static class Builder {
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Returns the dialog already showing, so the caller can dismiss it later.
         */
        public VDialog show() {
            VDialog dialog = new VDialog(activity, "该功能仅限会员使用，开通会员后即可使用", "开通会员");
            dialog.show();
            return dialog;
        }
    }
}
