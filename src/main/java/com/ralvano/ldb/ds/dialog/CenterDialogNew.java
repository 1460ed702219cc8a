/*
 * Wraps CenterDialog so that its click listener receives a CenterDialogNew instead of the base
 * type.
 */
package com.ralvano.ldb.ds.dialog;

import android.content.Context;
import android.view.View;

import com.ralvano.ldb.ds.weight.CenterDialog;

public class CenterDialogNew extends CenterDialog {

    public interface OnCenterItemClickListener {
        void OnCenterItemClick(CenterDialogNew dialog, View view);
    }

    public CenterDialogNew(Context context, int layoutResID, int[] listenedItems, boolean cancelable) {
        super(context, layoutResID, listenedItems, cancelable);
    }

    public void setOnCenterClickListener(OnCenterItemClickListener listener) {
        // The lambda is installed even for a null listener, and then the next click on a listened
        // view throws NullPointerException.
        super.setOnCenterClickListener((dialog, view) -> listener.OnCenterItemClick(this, view));
    }
}
