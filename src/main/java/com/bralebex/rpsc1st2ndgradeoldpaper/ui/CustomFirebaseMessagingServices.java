/*
 * Receives Firebase Cloud Messaging tokens and messages and turns each message into a system
 * notification. onNewToken stores the token in a private preferences file, and getSavedToken reads
 * it back from there. onMessageReceived copies the title, body and picture URL into static fields
 * and picks a badge number. getImage then either posts at once or has Picasso fetch the picture on
 * the main thread, whose Target callbacks call sendNotification. Every path posts only while the
 * "login_status" flag in AppData is true, and every notification uses id 0, so each one replaces
 * the last.
 */
package com.bralebex.rpsc1st2ndgradeoldpaper.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bralebex.rpsc1st2ndgradeoldpaper.DataBase.AppData;
import com.bralebex.rpsc1st2ndgradeoldpaper.R;
import com.bralebex.rpsc1st2ndgradeoldpaper.network.Constants;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Map;
import java.util.Objects;
import java.util.Random;

public class CustomFirebaseMessagingServices extends FirebaseMessagingService implements Constants {

    /**
     * Matches the data key that onMessageReceived reads for the picture URL.
     */
    public static final String FCM_PARAM = "picture";
    private static final String CHANNEL_NAME = "FCM";
    private static final String CHANNEL_DESC = "Firebase Cloud Messaging";
    /**
     * Static, so it is shared by all instances of the service; getRandom sets it before each
     * notification is built.
     */
    public static int badgeNumber;
    /**
     * These static fields carry the current message's content from onMessageReceived to
     * sendNotification, which reads them when it runs, possibly after an image download, not when
     * the message arrived.
     */
    public static String type = "";
    public static String title = "";
    public static String body = "";
    public static String image_url = "";
    public static String post_id = "";
    final String TAG = CustomFirebaseMessagingServices.class.getSimpleName();
    /**
     * Payload of the latest message; the Picasso target passes it to sendNotification once the
     * image load ends.
     */
    Map<String, String> data;

    public CustomFirebaseMessagingServices() {
    }

    /**
     * Returns "empty" when no token has been stored yet.
     */
    public static String getSavedToken(Context context) {
        return context.getSharedPreferences("_", MODE_PRIVATE).getString("fb", "empty");
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.e("newToken", s);
        // apply() writes asynchronously, so getSavedToken may briefly return the old value.
        getSharedPreferences("_", MODE_PRIVATE).edit().putString("fb", s).apply();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        data = remoteMessage.getData();
        Log.i(TAG, "From: " + data.toString());
        Log.i(TAG, "From: " + remoteMessage.getFrom());
        Log.i(TAG, "Notification Message Body: " + remoteMessage.getData());

        Log.i(TAG, "CompleteResponse: " + data);

        // A non-empty data "title" wins, as does the data of a message without a notification
        // payload. Otherwise the notification payload is used.
        if (remoteMessage.getNotification() == null || data.get("title") != null && (!Objects.equals(data.get("title"), ""))) {
            title = data.get("title");
            body = data.get("body");
            if (data.get("picture") != null && (!Objects.equals(data.get("picture"), ""))) {
                image_url = data.get("picture");
            } else {
                image_url = "";
            }
        } else {
            // requireNonNull cannot throw here, because messages without a notification payload
            // were already routed to the data branch by the first condition.
            title = Objects.requireNonNull(remoteMessage.getNotification()).getTitle();
            body = remoteMessage.getNotification().getBody();
            if (remoteMessage.getNotification().getImageUrl() != null && (!Objects.equals(remoteMessage.getNotification().getImageUrl(), ""))) {
                // The Uri is converted to text so getImage can test and prefix it the same way as
                // a data-payload URL.
                image_url = Objects.requireNonNull(remoteMessage.getNotification().getImageUrl()).toString();
            } else {
                image_url = "";
            }
            Log.i(TAG, "STEP_1: " + image_url);
        }

        // Order matters: badgeNumber must be set before getImage, which may build the notification
        // synchronously.
        getRandom();


        getImage();
    }

    /**
     * Stores a pseudo-random badge count in badgeNumber; for example, a draw of 4327 gives 4327 %
     * 10 = 7, which setNumber later shows.
     */
    private void getRandom() {
        // Yields 0 to 9; the notification id stays fixed.
        int random = new Random().nextInt(10000) % 10;
        System.out.println("random number: " + random);
        badgeNumber = random;
    }


    /**
     * A "click_action" value in the message data becomes an intent action limited to
     * this package; without it, Dashboard opens.
     */
    private void sendNotification(Bitmap bitmap, Map<String, String> data) {
        String clickAction = data.get("click_action");
        Intent resultIntent;
        if (clickAction != null) {
            resultIntent = new Intent(clickAction);
            resultIntent.setPackage(getPackageName());
        } else {
            resultIntent = new Intent(getBaseContext(), Dashboard.class);
        }
        // These extras let the opened activity recognise a notification launch and read the
        // message; "type" and "post_id" come from the static fields.
        resultIntent.putExtra("fcm_notification", "Y");
        resultIntent.putExtra("title", title);
        resultIntent.putExtra("body", body);
        resultIntent.putExtra("notification", 1);
        resultIntent.putExtra("type", type);
        resultIntent.putExtra("post_id", post_id);
        resultIntent.putExtra("redirect", "0");
        // With CLEAR_TOP and SINGLE_TOP, an instance already in the task is brought forward with
        // activities above it cleared, and it receives the intent instead of a second copy being
        // created.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Adds the Intent to the top of the stack
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // addNextIntentWithParentStack also adds the parent activities declared in the manifest
        // ahead of the target.
        stackBuilder.addNextIntentWithParentStack(resultIntent);
        PendingIntent resultPendingIntent;
        // From API 31 a PendingIntent must declare mutability. Request code 0 is shared by every
        // notification, so they reuse one PendingIntent, updated with the latest extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // The inbox style shows the body as summary text; when a bitmap loaded, the big-picture
        // style below replaces it.
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setSummaryText(body);

        // The channel id from resources must match the channel created below, or nothing shows on
        // Oreo and later.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, getString(R.string.channel_id))
                .setStyle(inboxStyle)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setFullScreenIntent(resultPendingIntent, true)
                .setContentIntent(resultPendingIntent)
                .setColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary))
                .setNumber(badgeNumber)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSmallIcon(R.drawable.logo);

        if (bitmap != null) {
            mBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
        }

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);


        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Oreo and later, the channel importance rather than PRIORITY_HIGH decides how
            // intrusive the notification is.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(getString(R.string.channel_id), CHANNEL_NAME, importance);
            notificationChannel.setDescription(CHANNEL_DESC);
            notificationChannel.setShowBadge(true);
            notificationChannel.canShowBadge();
            notificationChannel.enableLights(true);
            // Sets the notification light color for notifications posted to this
            // channel, if the device supports this feature.
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            // Calling this for every message is allowed: an existing channel keeps its importance
            // and behaviour, and only its name and description can be updated.
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        // Using id 0 for every post means a new message replaces the one already shown instead of
        // adding another.
        mNotificationManager.notify(0, mBuilder.build());
    }

    /**
     * Decides whether a picture must be fetched; when there is none, it posts straight away on the
     * messaging thread.
     */
    private void getImage() {
        Log.e("NOTIFICATION_ERROR", image_url + "");
        if (image_url.isEmpty()) {
            if (AppData.getBoolean(getBaseContext(), "login_status")) {
                sendNotification(null, data);
            }
        } else {
            // A relative path gets the fixed host prefix; a URL starting with "http" is used as is.
            if (!image_url.startsWith("http")) {
                // For example, "/img/a.png" becomes the fixed host followed by "/img/a.png".
                image_url = "https://www.notify-host.example" + image_url;
            }
            // Picasso requires into(Target) to be called on the main thread, so the load is posted
            // there; its callbacks then run on the main thread too.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> Picasso.get().load(image_url).into(target));
        }
    }


    /**
     * Kept in a field because Picasso holds only a weak reference to a Target; a local one could
     * be collected before the callback runs.
     */
    Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            Log.e("NOTIFICATION_ERROR", "loaded");

            if (AppData.getBoolean(getBaseContext(), "login_status")) {
                sendNotification(bitmap, data);
            }

        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            Log.e("NOTIFICATION_ERROR", e.getMessage() + "");
            if (AppData.getBoolean(getBaseContext(), "login_status")) {
                sendNotification(null, data);
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };


}
