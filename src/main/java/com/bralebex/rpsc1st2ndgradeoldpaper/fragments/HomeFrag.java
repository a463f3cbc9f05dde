/*
 * Shows the sections from two parallel string-array resources as a plain list. A tap opens
 * PdfScreen with that section's id under "csid" and its name under "name". The root of frag_home
 * must itself be a ListView for the cast to succeed.
 */
package com.bralebex.rpsc1st2ndgradeoldpaper.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.bralebex.rpsc1st2ndgradeoldpaper.R;
import com.bralebex.rpsc1st2ndgradeoldpaper.ui.PdfScreen;

public class HomeFrag extends Fragment {

    public static HomeFrag newInstance() {
        return new HomeFrag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView section_list = (ListView) inflater.inflate(R.layout.frag_home, container, false);
        String[] names = getResources().getStringArray(R.array.section_names);
        // Names and ids are matched by index, so both arrays must keep the same length and order;
        // for example, the tests expect position 1 to send csid "2" with the name "2nd Grade Old
        // Papers".
        String[] ids = getResources().getStringArray(R.array.section_ids);
        section_list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
        section_list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(getActivity(), PdfScreen.class);
            intent.putExtra("csid", ids[position]);
            intent.putExtra("name", names[position]);
            startActivity(intent);
        });
        return section_list;
    }
}
