/*
 * Shows the title and body that came as extras on the hosting activity's intent, as when Dashboard
 * is opened from a posted notification.
 */
package com.bralebex.rpsc1st2ndgradeoldpaper.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bralebex.rpsc1st2ndgradeoldpaper.R;

public class NotificationFrag extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_notification, container, false);
        Intent intent = requireActivity().getIntent();
        // Only "title" is checked, and a missing body shows as empty text; without a title the
        // layout keeps its own text, which the tests read as "No notification".
        if (intent.hasExtra("title")) {
            ((TextView) view.findViewById(R.id.txt_title)).setText(intent.getStringExtra("title"));
            ((TextView) view.findViewById(R.id.txt_body)).setText(intent.getStringExtra("body"));
        }
        return view;
    }
}
