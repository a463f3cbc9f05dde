/*
 * The same wait dialog, but neither back nor an outside tap dismisses it; code must.
 */
package com.bralebex.rpsc1st2ndgradeoldpaper.ApiServices;

import android.content.Context;

public class LoaderNew extends Loader {

    public LoaderNew(Context context) {
        super(context);
        setCancelable(false);
    }
}
