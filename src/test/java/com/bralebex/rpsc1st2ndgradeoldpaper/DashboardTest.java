/*
 * Robolectric tests of the launcher activity. They check that it opens on the home tab, asks for
 * notification permission and sets the login flag, and that it picks a tab from intent extras.
 * They also check that the bottom bar swaps tabs, that back asks before leaving, and that the
 * tabs' buttons start store and share intents. Helpers build a fully set-up Dashboard, read which
 * fragment fills the frame, and select a bottom item before reading the frame again.
 */
package com.bralebex.rpsc1st2ndgradeoldpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;
import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.os.*;
import android.widget.*;
import androidx.appcompat.app.*;
import androidx.fragment.app.*;
import com.bralebex.rpsc1st2ndgradeoldpaper.DataBase.*;
import com.bralebex.rpsc1st2ndgradeoldpaper.fragments.*;
import com.bralebex.rpsc1st2ndgradeoldpaper.ui.*;
import com.google.android.material.bottomnavigation.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * setup() runs the whole start-up lifecycle. Clearing started activities afterwards drops
     * whatever the launch itself started, so later asserts see only what the test triggered.
     */
    static Dashboard launch(Intent intent) {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, intent).setup().get();
        shadowOf(dashboard).clearNextStartedActivities();
        return dashboard;
    }

    static Fragment shown(Dashboard dashboard) {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    static Fragment select(Dashboard dashboard, int itemId) {
        ((BottomNavigationView) dashboard.findViewById(R.id.bottomBar)).setSelectedItemId(itemId);
        // Runs the work that the selection queued on the paused main looper before the frame is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shown(dashboard);
    }

    @Test
    public void launcherOpensHomeAndAsksForNotifications() {
        // The launch intent comes from the manifest, so this checks that Dashboard is the declared
        // launcher activity.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(Dashboard.class.getName(), launcher.getComponent().getClassName());
        Dashboard dashboard = launch(launcher);
        assertTrue(shown(dashboard) instanceof HomeFrag);
        // The shadow records the permission request instead of showing it, so the test reads it
        // back.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(dashboard).getLastRequestedPermission().requestedPermissions[0]);
        // MessagingTest relies on this flag: nothing is posted while it is false.
        assertTrue(AppData.getBoolean(dashboard, "login_status"));
    }

    @Test
    public void typeOneOpensOtherTab() {
        // An int extra "type" of 1 must both show OtherFrag and mark its bottom item as selected.
        Dashboard dashboard = launch(new Intent().putExtra("type", 1));
        assertTrue(shown(dashboard) instanceof OtherFrag);
        assertEquals(R.id.btm_other, ((BottomNavigationView) dashboard.findViewById(R.id.bottomBar)).getSelectedItemId());
    }

    @Test
    public void bottomItemsSwapTabs() {
        Dashboard dashboard = launch(null);
        assertTrue(select(dashboard, R.id.btm_other) instanceof OtherFrag);
        assertTrue(select(dashboard, R.id.btm_notification) instanceof NotificationFrag);
        assertTrue(select(dashboard, R.id.btm_share) instanceof ShareFrag);
        assertTrue(select(dashboard, R.id.btm_home) instanceof HomeFrag);
    }

    @Test
    public void backAsksBeforeExit() {
        Dashboard dashboard = launch(null);
        // The first back press only shows a confirmation dialog; its negative button dismisses it
        // and starts nothing.
        dashboard.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dialog's dismissal is posted to the main looper, so the looper must idle before
        // isShowing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        // The second back press confirms, which sends the user to the home screen with an
        // ACTION_MAIN intent in the HOME category.
        dashboard.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /** Taps a button of a tab; returns the intent that it started. */
    static Intent tap(int itemId, int buttonId) {
        Dashboard dashboard = launch(null);
        select(dashboard, itemId);
        dashboard.findViewById(buttonId).performClick();
        // getNextStartedActivity removes the intent it returns, so a second call gives the next
        // one, or null.
        return shadowOf(dashboard).getNextStartedActivity();
    }

    @Test
    public void notificationTabShowsTheTappedNotification() {
        // Title and body arrive under the same extra keys that MessagingTest finds on a
        // notification's content intent.
        Dashboard dashboard = launch(new Intent().putExtra("title", "New paper").putExtra("body", "2023 added"));
        select(dashboard, R.id.btm_notification);
        assertEquals("New paper", text(dashboard, R.id.txt_title));
        assertEquals("2023 added", text(dashboard, R.id.txt_body));
        // A fresh launch without extras must leave the layout's default title.
        dashboard = launch(null);
        select(dashboard, R.id.btm_notification);
        assertEquals("No notification", text(dashboard, R.id.txt_title));
    }

    @Test
    public void shareTabSendsStoreLink() {
        Intent chooser = tap(R.id.btm_share, R.id.btn_share);
        // The real send intent sits inside the chooser under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only the end is checked, so the app-name text before the link can change without
        // breaking this test.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.bralebex.rpsc1st2ndgradeoldpaper"));
    }

    @Test
    public void otherTabOpensStorePage() {
        Intent store = tap(R.id.btm_other, R.id.btn_rate);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The expected package name is written out here, so it must match the manifest's.
        assertEquals("market://details?id=com.bralebex.rpsc1st2ndgradeoldpaper", store.getDataString());
    }
}
