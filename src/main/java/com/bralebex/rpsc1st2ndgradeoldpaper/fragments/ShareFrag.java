/*
 * Offers a button that shares the app's name and its store web link as plain text through the
 * system chooser.
 */
package com.bralebex.rpsc1st2ndgradeoldpaper.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bralebex.rpsc1st2ndgradeoldpaper.R;

public class ShareFrag extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_share, container, false);
        view.findViewById(R.id.btn_share).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name)
                    + "\nhttps://play.google.com/store/apps/details?id=" + requireContext().getPackageName());
            // A chooser makes the system ask every time instead of using a default share target;
            // the chooser's title comes from the share string, and the send intent travels inside
            // it.
            startActivity(Intent.createChooser(intent, getString(R.string.share)));
        });
        return view;
    }
}
