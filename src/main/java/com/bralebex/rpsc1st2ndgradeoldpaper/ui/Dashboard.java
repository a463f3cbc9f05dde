/*
 * Hosts the main screen: a bottom navigation bar that swaps fragments into one container. onCreate
 * marks the user as logged in for the messaging service and asks for the notification permission
 * when it is denied. It then shows HomeFrag, or OtherFrag when the launching intent carries type
 * 1. loadFragment performs every swap, and the Back key asks for confirmation before sending the
 * user to the home screen instead of popping fragments.
 */
package com.bralebex.rpsc1st2ndgradeoldpaper.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.bralebex.rpsc1st2ndgradeoldpaper.DataBase.AppData;
import com.bralebex.rpsc1st2ndgradeoldpaper.R;
import com.bralebex.rpsc1st2ndgradeoldpaper.fragments.HomeFrag;
import com.bralebex.rpsc1st2ndgradeoldpaper.fragments.NotificationFrag;
import com.bralebex.rpsc1st2ndgradeoldpaper.fragments.OtherFrag;
import com.bralebex.rpsc1st2ndgradeoldpaper.fragments.ShareFrag;

public class Dashboard extends BaseActivity {

    BottomNavigationView bottomBar;
    FrameLayout frameLayout;
    /**
     * Read from the launch intent; only the value 1 changes the first fragment shown.
     */
    int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dashboard);

        bottomBar = findViewById(R.id.bottomBar);
        frameLayout = findViewById(R.id.frameLayout);

        // The user is in the app: the messaging service posts notifications from now on.
        AppData.setBoolean(mContext, "login_status", true);

        // Defaults to 0 when the extra is missing, which selects HomeFrag.
        type = getIntent().getIntExtra("type", 0);

        // 1 is the request code.
        if (ContextCompat.checkSelfPermission(Dashboard.this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(Dashboard.this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
        }

        // When type is 1 open the other fragment
        if (type == 1) {
            // Set before the listener is attached, so it only changes the highlighted item and
            // loads nothing by itself.
            bottomBar.getMenu().getItem(1).setChecked(true);
            loadFragment(new OtherFrag(), 0);
        } else {
            loadFragment(HomeFrag.newInstance(), 0);
        }

        // Each selection builds a fresh fragment instance; returning true keeps the tapped item
        // highlighted, including ids that match no branch.
        bottomBar.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                if (item.getItemId() == R.id.btm_home) {
                    loadFragment(new HomeFrag(), 0);
                } else if (item.getItemId() == R.id.btm_notification) {
                    loadFragment(new NotificationFrag(), 0);
                } else if (item.getItemId() == R.id.btm_share) {
                    loadFragment(new ShareFrag(), 0);
                } else if (item.getItemId() == R.id.btm_other) {
                    loadFragment(new OtherFrag(), 0);
                }
                return true;
            }
        });

    }


    /**
     * Both branches replace the container. With bundle 0, entries tagged with this activity's
     * string form are popped before a new tagged entry is added, so they don't pile up. Other
     * calls add one untagged entry.
     */
    private void loadFragment(Fragment fragment, int bundle) {
        // create a FragmentManager
        FragmentManager fm = getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        if (bundle == 0) {
            fragmentTransaction.replace(R.id.frameLayout, fragment);
            // popBackStack is queued ahead of this transaction's commit, so the previous tagged
            // entry is gone before the new one is added under the same tag.
            fm.popBackStack(String.valueOf(this), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentTransaction.addToBackStack(String.valueOf(this));
        } else {
            fragmentTransaction.replace(R.id.frameLayout, fragment);
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Overrides Back entirely, so the fragment back stack is never popped here; "Yes" starts
        // the home activity and leaves this task in the background rather than finishing it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit");
        builder.setMessage("Are you really want to exit from application?")
                .setCancelable(false)
                .setPositiveButton("Yes", (dialog, id) -> {
                    Intent a = new Intent(Intent.ACTION_MAIN);
                    a.addCategory(Intent.CATEGORY_HOME);
                    // NEW_TASK is needed to launch the home activity outside this app's task.
                    a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(a);
                })
                .setNegativeButton("No", (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
    }
}
