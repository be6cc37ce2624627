/*
 * Checks the notifications the app posts from a daily alarm and from a Firebase push message, what
 * tapping each one starts, and the token-refresh log. The alarm path stores a one-based riddle
 * number in the "levelsDetails" preferences, which the next MainActivity launch opens and resets
 * to 0. For a push message, the keys in its data pick the tap action.
 */
package com.zalrotec.apps.paheli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private Notification posted() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only a notification posted with id 0 is found here.
        return shadowOf(manager).getNotification(0);
    }

    private static String text(Notification notification, String key) {
        return notification.extras.getCharSequence(key).toString();
    }

    /** Posts a push message with the given data, taps its notification and returns what starts. */
    private Intent tapOf(Map<String, String> data) throws Exception {
        // setupService runs the service's onCreate before the message arrives. Sending the content
        // PendingIntent records the started activity on the application's shadow, and
        // getNextStartedActivity takes it from there.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data, "नई पहेली"));
        posted().contentIntent.send();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Map<String, String> data(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        // Arguments come in key, value pairs. An odd count throws ArrayIndexOutOfBoundsException
        // on the last key, and a repeated key keeps its last value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return data;
    }

    private int storedNumber() {
        return context.getSharedPreferences("levelsDetails", Context.MODE_PRIVATE).getInt("Number", 0);
    }

    @Test
    public void dailyReminderNamesABundledRiddleThatTheNextLaunchOpens() {
        MainActivityTest.launch().finish();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Fires the earliest scheduled daily alarm; the idle lets its broadcast reach the receiver
        // before the notification is read.
        shadowOf(alarmManager).fireAlarm(shadowOf(alarmManager).peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        Notification reminder = posted();
        int number = storedNumber();
        assertEquals("Paheli", text(reminder, Notification.EXTRA_TITLE));
        assertTrue(text(reminder, Notification.EXTRA_TEXT).contains(" " + number));
        assertEquals(MainActivity.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());

        MainActivity activity = MainActivityTest.launch();
        // The stored number is one-based and pages are zero-based, so the launch opens page number
        // - 1. It also resets the stored number to 0.
        assertEquals(number + "/10", MainActivityTest.text(MainActivityTest.page(activity, number - 1), R.id.num));
        assertEquals(0, storedNumber());
    }

    @Test
    public void pushMessageNotifiesAndItsTapOpensTheRiddle() throws Exception {
        Intent tap = tapOf(data("Open", "6"));
        assertEquals("Paheli", text(posted(), Notification.EXTRA_TITLE));
        assertEquals("नई पहेली", text(posted(), Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("6", tap.getStringExtra("Open"));
        // A push "Open" value is stored as the riddle number too, and the tap carries it to
        // MainActivity as an extra.
        assertEquals(6, storedNumber());
    }

    @Test
    public void pushMessageKeysPickTheTapAction() throws Exception {
        // "Install" wins over "Open" and "Web" and opens a market: store link. "Open" wins over
        // "Web", "Web" alone views its URL, and no keys gives a bare MainActivity intent with no
        // extras.
        assertEquals("market://details?id=com.zalrotec.apps.gk",
                tapOf(data("Install", "gk", "Open", "2", "Web", "https://example.org")).getDataString());
        assertEquals("2", tapOf(data("Open", "2", "Web", "https://example.org")).getStringExtra("Open"));
        assertEquals("https://example.org", tapOf(data("Web", "https://example.org")).getDataString());
        Intent plain = tapOf(data());
        assertEquals(MainActivity.class.getName(), plain.getComponent().getClassName());
        assertNull(plain.getExtras());
    }

    @Test
    public void dataOnlyPushMessageStillNotifies() throws Exception {
        // A null body leaves the message with no notification part, yet the app still posts one
        // and its tap still carries "Open".
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data("Open", "3"), null));
        assertEquals("Paheli", text(posted(), Notification.EXTRA_TITLE));
        posted().contentIntent.send();
        assertEquals("3", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("Open"));
    }

    @Test
    public void tokenRefreshLogsTheToken() {
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        assertEquals("Refreshed token: " + FirebaseInstanceId.getInstance().getToken(),
                ShadowLog.getLogsForTag("REG_TOKEN").get(0).msg);
    }
}
