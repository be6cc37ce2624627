/*
 * Fired by the daily alarms that MainActivity.scheduleNotifications sets, it posts a notification
 * inviting the user to solve a randomly chosen puzzle. The chosen one-based number is stored in
 * the "levelsDetails" preference "Number" before posting. Tapping the notification opens
 * MainActivity, which reads that value, resets it to 0 and opens the pager at the number minus 1.
 */
package com.zalrotec.apps.paheli;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.Random;

public class NativeNotificationReciever extends BroadcastReceiver{
    String message;
    String title = "Paheli";
    /**
     * Upper bound of puzzle numbers offered; matches the number of bundled puzzles.
     */
    int puzzleCount = 10;

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Random random = new Random();
        // nextInt(10) + 1 yields 1 to 10, a one-based puzzle number.
        int puzzleNum = random.nextInt(puzzleCount) + 1;
        // Picks one of five message wordings; the line below sets the default text, and each
        // matching branch after it overwrites it.
        int randomNum = random.nextInt(5) + 1;
        message="Can you solve puzzle number: " + puzzleNum + "?";
        if (randomNum == 1){
            message="Are you ready to solve puzzle number: " + puzzleNum + "?";
        }
        if (randomNum == 2){
            message="क्या आप पहेली नंबर " + puzzleNum + " हल कर सकते हैं?";
        }
        if (randomNum == 3){
            message="Let us try to solve puzzle number: " + puzzleNum;
        }
        if (randomNum == 4){
            message="Are you wise enough to solve puzzle number: " + puzzleNum + "?";
        }
        if (randomNum == 5){
            message="आज की स्पेशल पहेली - पहेली नंबर " + puzzleNum;
        }
        if (randomNum == 6){
            message="Can you solve puzzle number: " + puzzleNum + "?";
        }
        Log.d("Not", "Calling main");
        SharedPreferences sharedPreferences = context.getSharedPreferences("levelsDetails", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Written on every alarm, so the latest alarm's number wins even if an earlier
        // notification is still showing.
        editor.putInt("Number", puzzleNum);
        editor.apply();

        // The intent carries no extras, so the puzzle number reaches MainActivity only through the
        // preference.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /* Request code */, mainIntent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting under id 0 replaces any earlier notification from this receiver.
        notificationManager.notify(0, notificationBuilder.build());

    }
}
