// Stand-in for Kongzue DialogV2 (com.kongzue.dialog.v2, not served): WaitDialog, one modal "please wait"
// dialog at a time with a spinner and a tip, closed by the static dismiss().
package com.kongzue.dialog.v2;

import android.app.ProgressDialog;
import android.content.Context;

public class WaitDialog {

    private static WaitDialog current;

    private final ProgressDialog dialog;

    private WaitDialog(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    /** Closes the one shown before, then shows a new one with tip. */
    public static WaitDialog show(Context context, String tip) {
        dismiss();
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(tip);
        progressDialog.setCancelable(false);
        progressDialog.show();
        current = new WaitDialog(progressDialog);
        return current;
    }

    public static void dismiss() {
        if (current != null) {
            if (current.dialog.isShowing()) {
                current.dialog.dismiss();
            }
            current = null;
        }
    }
}
