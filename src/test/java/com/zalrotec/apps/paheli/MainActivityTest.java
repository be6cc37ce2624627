/*
 * Launches MainActivity under Robolectric and checks its screens end to end: the riddle list, the
 * swipe pager of riddle pages, answer reveal, PNG sharing, the back and exit flow, the privacy
 * link, the daily alarms and the intent extras a notification can carry. The static launch, page
 * and text helpers are shared with AppRaterTest and NotificationsTest. Helpers that act on the UI
 * idle the main looper afterward, so posted work and fragment transactions have run before
 * assertions read the views.
 */
package com.zalrotec.apps.paheli;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Store details address prefix; appending a package name gives the page the app is expected to
     * open for it.
     */
    static final String STORE = "http://play.google.com/store/apps/details?id=";

    /**
     * setClassName points any given intent, even one holding only extras, at MainActivity. setup()
     * runs create, start, resume and visible, and the idle then runs work posted during startup,
     * so callers see the finished start.
     */
    static MainActivity launch(Intent intent) {
        intent.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static MainActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** The view of the riddle page at position, or null when the pager holds none. */
    static View page(MainActivity activity, int position) {
        // The pager lives in the fragment tagged swipe_view_fragment. With no riddle open,
        // findFragmentByTag returns null and the next line throws NullPointerException, so a
        // riddle must be open first.
        Fragment pager = activity.getSupportFragmentManager().findFragmentByTag("swipe_view_fragment");
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            // Pages are matched by their POS argument, the zero-based position stored as a string;
            // a page the pager has not created yet is not found.
            if (f instanceof FragmentItemPagerAdapter.PageFragment
                    && f.getArguments().getString(FragmentItemPagerAdapter.PageFragment.POS).equals(String.valueOf(position))) {
                return f.getView();
            }
        }
        return null;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static MainActivity openRiddle(int position) {
        MainActivity activity = launch();
        ListView list = activity.findViewById(R.id.list_view);
        // getChildAt needs the row laid out, which setup() did, and the position doubles as the
        // item id. The idle commits the fragment transaction the click starts.
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View revealAnswer(MainActivity activity, int position) {
        View page = page(activity, position);
        page.findViewById(R.id.ans_button).performClick();
        // The one-second idle lets delayed work posted by the click run; the later check that the
        // answer's alpha is 1 relies on it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return page;
    }

    private static void assertSharedPng(MainActivity activity, String title) throws Exception {
        // The app must wrap its ACTION_SEND in a chooser; the send intent sits in the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals("★ " + title + " ★\n" + STORE + "com.zalrotec.apps.paheli",
                send.getStringExtra(Intent.EXTRA_TEXT));
        // The stream Uri's path is opened as a local file, which must lie directly in the cache
        // directory and begin with the first four bytes of the PNG signature.
        File png = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(activity.getCacheDir(), png.getParentFile());
        byte[] magic = new byte[4];
        try (FileInputStream in = new FileInputStream(png)) {
            in.read(magic);
        }
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, magic);
    }

    private static List<ScheduledAlarm> alarms() {
        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE);
        return shadowOf(alarmManager).getScheduledAlarms();
    }

    @Test
    public void launchShowsRiddleListAdsAndSchedulesDailyAlarms() {
        MainActivity activity = launch();
        String[] titles = activity.getResources().getStringArray(R.array.title);
        ListView list = activity.findViewById(R.id.list_view);
        assertEquals(titles.length, list.getAdapter().getCount());
        // Row numbers are one-based with a trailing dot, so position 1 shows "2.".
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("2.", text(row, R.id.paheli_num));
        assertEquals(titles[1], text(row, R.id.paheli));
        TextView privacy = activity.findViewById(R.id.privacy_text);
        assertTrue((privacy.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        assertTrue(activity.findViewById(R.id.adView2) instanceof AdView);

        List<String> times = new ArrayList<>();
        // Each alarm must repeat daily and target NativeNotificationReciever. Its trigger time
        // becomes local hour:minute:second without zero padding.
        for (ScheduledAlarm alarm : alarms()) {
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
            assertEquals(NativeNotificationReciever.class.getName(),
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            times.add(at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE) + ":" + at.get(Calendar.SECOND));
        }
        // Strings sort by character, so "7:55:30" comes after "19:55:30"; the three alarms fall at
        // 7:55:30, 16:10:30 and 19:55:30.
        times.sort(null);
        assertEquals("[16:10:30, 19:55:30, 7:55:30]", times.toString());
        assertEquals(1, activity.getSharedPreferences("apprater", 0).getLong("launch_count", 0));
    }

    @Test
    public void alarmsAreScheduledOnTheFirstRunOnly() {
        launch();
        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE);
        // Every alarm from the first run is cancelled, so any alarm seen after the second launch
        // would be new; the empty list shows the second launch schedules none.
        for (ScheduledAlarm alarm : alarms()) {
            alarmManager.cancel(alarm.operation);
        }
        launch();
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void tappedRowOpensItsRiddleAndSwipeShowsTheNext() {
        MainActivity activity = openRiddle(2);
        ViewPager pager = activity.findViewById(R.id.pager_view);
        // Tapping row 2 opens the pager on item 2, whose counter "3/10" is one-based over a total
        // of 10.
        assertEquals(2, pager.getCurrentItem());
        View page = page(activity, 2);
        assertEquals("3/10", text(page, R.id.num));
        assertEquals(activity.getResources().getStringArray(R.array.title)[2], text(page, R.id.title));
        assertEquals(activity.getResources().getStringArray(R.array.paheli)[2], text(page, R.id.paheli));

        // setCurrentItem stands for a swipe, and the idle lets the pager create page 3's fragment
        // before it is looked up.
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4/10", text(page(activity, 3), R.id.num));
    }

    @Test
    public void answerButtonRevealsAnswerAndItsPicture() {
        MainActivity activity = openRiddle(2);
        View page = revealAnswer(activity, 2);
        // After the reveal, the grandma view is hidden while the answer, its picture and the
        // share-answer button show; for riddle 2 the picture is R.drawable.bhutta.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.grandma).getVisibility());
        assertEquals(activity.getResources().getStringArray(R.array.ans)[2], text(page, R.id.ans));
        assertEquals(1f, page.findViewById(R.id.ans).getAlpha(), 0f);
        ImageView picture = page.findViewById(R.id.anspic);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertEquals(R.drawable.bhutta, shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, page.findViewById(R.id.share_ans).getVisibility());
    }

    @Test
    public void shareButtonSharesRiddleAsPng() throws Exception {
        MainActivity activity = openRiddle(0);
        page(activity, 0).findViewById(R.id.share_button).performClick();
        assertSharedPng(activity, activity.getResources().getStringArray(R.array.title)[0]);
    }

    @Test
    public void shareAnswerButtonSharesAnswerAsPng() throws Exception {
        MainActivity activity = openRiddle(1);
        // Sharing the answer must produce the same chooser, PNG and text format as sharing the
        // riddle, titled with that riddle's title.
        revealAnswer(activity, 1).findViewById(R.id.share_ans).performClick();
        assertSharedPng(activity, activity.getResources().getStringArray(R.array.title)[1]);
    }

    @Test
    public void backClosesOpenRiddleBeforeAskingToExit() {
        MainActivity activity = openRiddle(0);
        // The answer button is clicked without idling, so back is pressed while the reveal is
        // still under way. Back must then remove every fragment, show no exit dialog and leave the
        // activity running.
        page(activity, 0).findViewById(R.id.ans_button).performClick();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void exitDialogButtons() {
        MainActivity activity = launch();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Neutral dismisses the exit dialog and keeps the activity running.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Negative opens the app's own store page; positive on the same dialog then finishes the
        // activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(STORE + "com.zalrotec.apps.paheli",
                shadowOf(activity).getNextStartedActivity().getDataString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void privacyLinkOpensPolicy() {
        MainActivity activity = launch();
        activity.findViewById(R.id.privacy_text).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://apps.example/privacy-policy.html", view.getDataString());
    }

    @Test
    public void notificationExtrasInstallWebAndOpen() {
        // Each launch builds a new activity from an intent holding only one extra. The "Install"
        // value is the last segment of a package that shares the app's prefix, and its store page
        // is opened.
        MainActivity activity = launch(new Intent().putExtra("Install", "gk"));
        assertEquals(STORE + "com.zalrotec.apps.gk", shadowOf(activity).getNextStartedActivity().getDataString());

        activity = launch(new Intent().putExtra("Web", "https://example.org/news"));
        assertEquals("https://example.org/news", shadowOf(activity).getNextStartedActivity().getDataString());

        // A "Web" value with the file scheme starts nothing, while the https one is opened exactly
        // as given.
        activity = launch(new Intent().putExtra("Web", "file:///data/secret"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // "Open" is one-based: "4" opens the pager on position 3, whose counter reads "4/10".
        activity = launch(new Intent().putExtra("Open", "4"));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("swipe_view_fragment"));
        assertEquals("4/10", text(page(activity, 3), R.id.num));
    }
}
