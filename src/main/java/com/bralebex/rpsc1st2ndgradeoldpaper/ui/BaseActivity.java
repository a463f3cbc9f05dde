/*
 * A base activity that keeps itself as a context and offers two ways to show a message: a long
 * snackbar on the content root and a short toast.
 */
package com.bralebex.rpsc1st2ndgradeoldpaper.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

public class BaseActivity extends AppCompatActivity {

    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // toast() relies on this, so it works only after onCreate has run.
        mContext = this;
    }

    public void showSnackBar(String message) {
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    // Safe from a background thread.
    public void toast(String message) {
        runOnUiThread(() -> Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show());
    }
}
