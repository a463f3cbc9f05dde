/*
 * A progress dialog preset with a fixed wait message, still cancellable as dialogs are by default.
 */
package com.bralebex.rpsc1st2ndgradeoldpaper.ApiServices;

import android.app.ProgressDialog;
import android.content.Context;

public class Loader extends ProgressDialog {

    public Loader(Context context) {
        super(context);
        setMessage("Please wait...");
    }
}
