/*
 * Turns each incoming push message into a single notification whose tap action depends on the data
 * payload. onMessageReceived picks an action type and a value, and sendNotification builds the
 * matching intent. For the "Open" type it also writes the puzzle number to the "levelsDetails"
 * preference "Number". MainActivity reads that same value to open a puzzle page, so this service
 * and MainActivity share that state.
 */
package com.zalrotec.apps.paheli;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Firebase Cloud Messaging Service class implementation.
 */

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private void sendNotification(String message, String msgBody, String typeToOpen, String titleToOpen) {
        Log.d("Not", titleToOpen);
        Intent intent = null;
        // Example: data {"Open": "5"} adds the extra Open="5" and stores Number 5, and
        // MainActivity then opens the pager at index 4.
        if (typeToOpen.equals("Open")) {
            intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("Open", titleToOpen);
            Log.d("Not", "Calling main");
            SharedPreferences sharedPreferences = MyFirebaseMessagingService.this.getSharedPreferences("levelsDetails", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("Number", Integer.parseInt(titleToOpen));
            editor.apply();
        } else if (typeToOpen.equals("Install")) {
            String url = "com.zalrotec.apps." + titleToOpen;
            // Uses the market: scheme, not the web store link that MainActivity builds for
            // "Install".
            Uri uri = Uri.parse("market://details?id=" + url);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (typeToOpen.equals("Web")) {
            Uri uri = Uri.parse(titleToOpen);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            // Covers the "Non" type, so a message with none of the three keys just opens
            // MainActivity.
            intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(message)
                .setContentText(msgBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // NativeNotificationReciever also posts under id 0, so a new notification from either
        // source replaces the one showing.
        notificationManager.notify(0, notificationBuilder.build());
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // getNotification() is null for data-only messages, which then notify with no body.
        String msgBody = remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : null;
        String typeToOpen;
        String msgLoad;
        // Keys are checked in the order Install, Open, Web, so a payload carrying several acts
        // only on the first one present.
        if (remoteMessage.getData().containsKey("Install")) {
            typeToOpen = "Install";
            msgLoad = remoteMessage.getData().get("Install").toString();
            Log.d("Not", ("Install" + msgLoad));
        } else if (remoteMessage.getData().containsKey("Open")) {
            typeToOpen = "Open";
            msgLoad = remoteMessage.getData().get("Open").toString();
            Log.d("Not", ("Open" + msgLoad));
        } else if (remoteMessage.getData().containsKey("Web")) {
            typeToOpen = "Web";
            msgLoad = remoteMessage.getData().get("Web").toString();
            Log.d("Not", ("Web" + msgLoad));
        } else {
            typeToOpen = "Non";
            msgLoad = "MAINACTIVITY";
        }
        // The title is always "Paheli", and msgLoad becomes the extra, package suffix or URI in
        // sendNotification.
        sendNotification("Paheli", msgBody, typeToOpen, msgLoad);
    }
}
