/*
 * Shows a modal alert dialog on the given Activity, with the given message under one fixed title.
 */
package com.ralsatia.util;

import android.app.Activity;
import android.app.AlertDialog;

public class MyUtilities {
    public static void showAlert(String message, Activity ctx) {
        AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
        bld.setTitle("Pick a color");
        bld.setMessage(message);
        bld.show();

    }
}
