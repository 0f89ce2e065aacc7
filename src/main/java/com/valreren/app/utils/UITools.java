/*
 * Builds and shows alert dialogs on the given activity. The short alertUser uses the app's OK
 * label. permissionRationaleAlert shows a cancelable message whose only button, OK, just closes
 * it.
 */
package com.valreren.app.utils;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.valreren.app.R;

public class UITools {
    public static void alertUser(Activity activity, String message, boolean cancelable,
                                 DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel) {
        alertUser(activity, message, cancelable, onOk, onCancel, activity.getString(R.string.ok));
    }

    /**
     * A message with an OK button, and a cancel button when onCancel is given.
     */
    public static void alertUser(Activity activity, String message, boolean cancelable,
                                 DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel,
                                 String okText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(okText, onOk);
        // Without onCancel there is no cancel button; when cancelable is true, Back can still
        // dismiss the dialog.
        if (onCancel != null) {
            builder.setNegativeButton(android.R.string.cancel, onCancel);
        }
        builder.show();
    }

    public static void permissionRationaleAlert(Activity activity, String message) {
        alertUser(activity, message, true, null, null);
    }
}
