/*
 * Keeps one shared progress dialog that cannot be cancelled. Calls to getInstance with the same
 * Context get the same dialog, so one caller can show it and another can dismiss it.
 */
package com.mirolix.ganeshwallpapers.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** The modal loading dialog: one for each activity, shown while a request is out. */
public class DialogAsync extends Dialog {

    private static DialogAsync instance;
    private final Context owner;

    private DialogAsync(Context context) {
        super(context);
        owner = context;
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }

    public static DialogAsync getInstance(Context context) {
        // Contexts are compared by identity, so a new activity instance, even of the same class,
        // gets a fresh dialog and the old one is dropped.
        if (instance == null || instance.owner != context) {
            instance = new DialogAsync(context);
        }
        return instance;
    }
}
