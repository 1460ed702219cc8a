/*
 * Base dialog: inflates one layout with no title, sets whether it can be cancelled, and routes
 * clicks on each listed view id to one listener. The listener is read at click time, so
 * setOnCenterClickListener may come after construction but must come before the first click.
 */
package com.ralvano.ldb.ds.weight;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/** A dialog of one layout whose listed views report their clicks to one listener. */
public class CenterDialog extends Dialog {

    public interface OnCenterItemClickListener {
        void OnCenterItemClick(CenterDialog dialog, View view);
    }

    /**
     * Stays null until set, and a click before that throws NullPointerException.
     */
    private OnCenterItemClickListener listener;

    public CenterDialog(Context context, int layoutResID, int[] listenedItems, boolean cancelable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutResID);
        setCancelable(cancelable);
        for (int id : listenedItems) {
            // Every id must exist in the layout, or findViewById returns null and the constructor
            // throws; an empty array reports no clicks.
            findViewById(id).setOnClickListener(v -> listener.OnCenterItemClick(this, v));
        }
    }

    public void setOnCenterClickListener(OnCenterItemClickListener listener) {
        this.listener = listener;
    }
}
