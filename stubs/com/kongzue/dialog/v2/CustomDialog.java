// Stand-in for Kongzue DialogV2 (com.kongzue.dialog.v2, not served): CustomDialog shows a layout of the
// caller's in an android.app.Dialog and hands its root view to the bind callback.
package com.kongzue.dialog.v2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class CustomDialog {

    /** The 2.x callback. */
    public interface BindView {
        void onBind(CustomDialog dialog, View rootView);
    }

    /** The name the later releases give the same callback; callers use both. */
    public interface OnBindView extends BindView {
    }

    private final Dialog dialog;
    private final View rootView;

    private CustomDialog(Context context, int layoutResId) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = LayoutInflater.from(context).inflate(layoutResId, null);
        dialog.setContentView(rootView);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The screen's width less a margin each side; the layout's own width is lost when it
            // is inflated without a parent.
            int margin = (int) (30 * context.getResources().getDisplayMetrics().density);
            window.getDecorView().setPadding(margin, 0, margin, 0);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCanCancel(false);
    }

    /** Inflates the layout, lets bindView fill it, then shows it. Not cancelable unless the callback says so. */
    public static CustomDialog show(Context context, int layoutResId, BindView bindView) {
        CustomDialog customDialog = new CustomDialog(context, layoutResId);
        if (bindView != null) {
            bindView.onBind(customDialog, customDialog.rootView);
        }
        customDialog.dialog.show();
        return customDialog;
    }

    /** Whether Back and a touch outside close the dialog. */
    public CustomDialog setCanCancel(boolean canCancel) {
        dialog.setCancelable(canCancel);
        dialog.setCanceledOnTouchOutside(canCancel);
        return this;
    }

    public void doDismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
