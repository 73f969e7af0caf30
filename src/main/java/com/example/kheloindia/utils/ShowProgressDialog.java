package com.example.kheloindia.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One shared progress dialog. The field keeps the last dialog after it is dismissed, so callers
 * may dismiss it again directly.
 */
public class ShowProgressDialog {
    public static ProgressDialog progressDialog;

    public static void Show(Context context) {
        // A dialog still showing from an earlier call would otherwise lose its reference and stay up.
        Dismiss();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog is showing.
     */
    public static void Dismiss() {
        if (isShowing()) {
            progressDialog.dismiss();
        }
    }

    public static boolean isShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }
}
