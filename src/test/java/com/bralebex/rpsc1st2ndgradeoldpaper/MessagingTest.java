/*
 * Robolectric tests of the push-message service. Data messages and notification messages become
 * posted notifications. A picture URL on the local backend becomes a big picture, while a missing
 * picture falls back to the inbox layout. A tap opens Dashboard with title and body extras,
 * nothing is posted while the login flag is false, and a new token is stored. Each test starts the
 * backend, sets the login flag and builds a fresh service before anything is sent.
 */
package com.bralebex.rpsc1st2ndgradeoldpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;
import android.app.*;
import android.content.*;
import android.os.*;
import com.bralebex.rpsc1st2ndgradeoldpaper.ApiServices.*;
import com.bralebex.rpsc1st2ndgradeoldpaper.DataBase.*;
import com.bralebex.rpsc1st2ndgradeoldpaper.ui.*;
import com.google.firebase.messaging.*;
import com.squareup.picasso.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import stubs.Backend;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    Application app;
    CustomFirebaseMessagingServices service;
    ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // APIClient.BASE_URL is read once when that class loads, so the backend must set its
        // property first; the picture URLs below then point at it.
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        // The host creates Picasso's provider; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        // With this flag false the service posts nothing, as nothingIsPostedBeforeLogin checks.
        AppData.setBoolean(app, "login_status", true);
        service = Robolectric.buildService(CustomFirebaseMessagingServices.class).create().get();
        notifications = shadowOf(app.getSystemService(NotificationManager.class));
    }

    /** Hands the service a message as the Firebase SDK would. */
    void send(String... keysAndValues) {
        Bundle bundle = new Bundle();
        // Arguments alternate between key and value and need an even count; an odd count throws on
        // the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        // Clearing first lets receive() wait for exactly one notification, the one this message
        // posts.
        app.getSystemService(NotificationManager.class).cancelAll();
        service.onMessageReceived(new RemoteMessage(bundle));
    }

    Notification receive(String... keysAndValues) {
        send(keysAndValues);
        // Posting can finish after onMessageReceived returns, for instance while a picture loads,
        // so this polls while idling the main looper.
        PapersTest.waitFor(() -> notifications.size() == 1);
        return notifications.getNotification(0);
    }

    @Test
    public void dataMessageWithPicture() {
        Notification posted = receive("title", "New paper", "body", "2023 added",
                "picture", APIClient.BASE_URL + "public/uploads/picture.png");
        assertEquals("New paper", posted.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(posted.extras.get(Notification.EXTRA_PICTURE));

        // A picture URL that answers 404 still posts a notification, in the inbox style.
        posted = receive("title", "New paper", "picture", APIClient.BASE_URL + "public/uploads/missing.png");
        assertEquals(Notification.InboxStyle.class.getName(), posted.extras.getString(Notification.EXTRA_TEMPLATE));
        // receive() would fail after 15 seconds if this message were not posted.
        receive("body", "No title"); // still posted
    }

    @Test
    public void notificationMessageOpensDashboard() {
        // The gcm.n. keys make RemoteMessage treat this as a notification message, with "gcm.n.e"
        // set to "1" marking it; its title and body must still reach the content intent.
        Notification posted = receive("gcm.n.e", "1", "gcm.n.title", "Result", "gcm.n.body", "Out now");
        assertEquals(Notification.InboxStyle.class.getName(), posted.extras.getString(Notification.EXTRA_TEMPLATE));
        // The shadow keeps the intent inside the pending intent, so the test reads the extras that
        // Dashboard would receive.
        Intent opened = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(Dashboard.class.getName(), opened.getComponent().getClassName());
        assertEquals("Result", opened.getStringExtra("title"));
        assertEquals("Out now", opened.getStringExtra("body"));
    }

    @Test
    public void nothingIsPostedBeforeLogin() {
        AppData.setBoolean(app, "login_status", false);
        // Nothing is awaited here, since no post is expected; idling runs whatever was queued so
        // that a stray post would show in the count.
        send("title", "New paper", "body", "2023 added");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());
    }

    @Test
    public void tokenIsKept() {
        assertEquals("empty", CustomFirebaseMessagingServices.getSavedToken(app));
        // The token is read back through the static getter with the application context, so it
        // outlives this service instance.
        service.onNewToken("token-1");
        assertEquals("token-1", CustomFirebaseMessagingServices.getSavedToken(app));
    }
}
