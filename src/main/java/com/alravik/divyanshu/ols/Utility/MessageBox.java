/*
 * Shows msg in a simple alert whose OK button just dismisses it.
 */
package com.alravik.divyanshu.ols.Utility;

import android.content.Context;
import android.support.v7.app.AlertDialog;

public class MessageBox {
    public static void showMessageDialog(Context context, String msg) {
        new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("OK", null).show();
    }
}
