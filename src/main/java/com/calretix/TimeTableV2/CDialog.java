package com.calretix.TimeTableV2;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The loading dialog: a spinning progress over the given activity. Only one is shown at a time.
 */
public class CDialog {

    static Dialog dialog;

    public static void showLoading(Context context) {
        hideLoading();
        dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void showLoading2(Context context) {
        showLoading(context);
    }

    /**
     * Does nothing when no dialog is shown.
     */
    public static void hideLoading() {
        if (dialog == null) return;
        dialog.dismiss();
        dialog = null;
    }
}
