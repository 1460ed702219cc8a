package com.ralvano.ldb.ds.model;

import android.app.Activity;

/** Tells a member that the plan is about to run out; offers to open ActivateActivity. */
public class RenewDialog extends VDialog {

    RenewDialog(Activity activity) {
        super(activity, "您的会员即将到期，续费后可继续使用会员功能", "续费");
    }

    public static class Builder {
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public RenewDialog show() {
            RenewDialog dialog = new RenewDialog(activity);
            dialog.show();
            return dialog;
        }
    }
}
