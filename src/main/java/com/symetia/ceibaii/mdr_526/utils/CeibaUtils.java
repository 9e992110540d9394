package com.symetia.ceibaii.mdr_526.utils;

import android.app.Activity;
import android.app.Dialog;

/**
 * Helpers of the server list dialogs.
 */
public class CeibaUtils {

    /**
     * Closes the dialog if it is showing; null is ignored.
     */
    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
