/*
 * Runs the app's main screen. It builds the puzzle list from three string-array resources, shows
 * it in a ListView and opens a PagerFragment tagged "swipe_view_fragment" over it at the chosen
 * puzzle. A puzzle can also be opened at launch, either from notification extras or from the
 * "levelsDetails" preference "Number" that the notification code writes, which onCreate clears
 * once read. On the first run it schedules three daily notification alarms. It also loads two
 * banner ads and an interstitial that back presses show, and its back handler closes the pager
 * before it offers to exit.
 */
package com.zalrotec.apps.paheli;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Calendar;

public class MainActivity extends AppCompatActivity {
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView2;
    private GoogleApiClient client;
    /**
     * Parallel arrays read from resources in onCreate; entry j of each array forms puzzle j.
     */
    String[] titles;
    String[] paheliTexts;
    String[] answers;
    /**
     * Filled in onCreate and handed to every PagerFragment through its arguments.
     */
    final ArrayList<Paheli> puzzles = new ArrayList<>();
    /**
     * Back presses since the interstitial was last shown; see onBackPressed.
     */
    private int backPressCount = 0;

    /**
     * Accepts only http or https URIs that have a host, so a file: URI or one with no host is
     * rejected.
     */
    private static boolean isWebUri(Uri uri) {
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && uri.getHost() != null;
    }

    /**
     * Loads the next interstitial; called once in onCreate and again whenever one is closed, so an
     * ad is ready for later back presses.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("Nothing")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Sets three repeating daily alarms that wake NativeNotificationReciever at 07:55:30, 16:10:30
     * and 19:55:30 local time.
     */
    protected void scheduleNotifications() {
        //Creating alarm for MORNING
        Calendar morning = Calendar.getInstance();
        morning.set(Calendar.HOUR_OF_DAY, 7);
        morning.set(Calendar.MINUTE, 55);
        morning.set(Calendar.SECOND, 30);
        // A time already past today moves to tomorrow; called at 17:00, morning and afternoon
        // start tomorrow while evening still fires today.
        if (Calendar.getInstance().after(morning)) {
            morning.add(Calendar.DATE, 1);
        }

        Intent morningIntent = new Intent(getApplicationContext(), NativeNotificationReciever.class);
        // Request codes 1, 10 and 100 keep the three PendingIntents distinct; with one shared code
        // FLAG_UPDATE_CURRENT would return a single PendingIntent and each alarm would replace the
        // last.
        PendingIntent morningPending = PendingIntent.getBroadcast(getApplicationContext(), 1, morningIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager morningAlarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        morningAlarm.setRepeating(AlarmManager.RTC_WAKEUP, morning.getTimeInMillis(), AlarmManager.INTERVAL_DAY, morningPending);

        //Creating alarm for AFTERNOON
        Calendar afternoon = Calendar.getInstance();
        afternoon.set(Calendar.HOUR_OF_DAY, 16);
        afternoon.set(Calendar.MINUTE, 10);
        afternoon.set(Calendar.SECOND, 30);
        if (Calendar.getInstance().after(afternoon)) {
            afternoon.add(Calendar.DATE, 1);
        }

        Intent afternoonIntent = new Intent(getApplicationContext(), NativeNotificationReciever.class);
        PendingIntent afternoonPending = PendingIntent.getBroadcast(getApplicationContext(), 10, afternoonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager afternoonAlarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        afternoonAlarm.setRepeating(AlarmManager.RTC_WAKEUP, afternoon.getTimeInMillis(), AlarmManager.INTERVAL_DAY, afternoonPending);

        //Creating alarm for EVENING
        Calendar evening = Calendar.getInstance();
        evening.set(Calendar.HOUR_OF_DAY, 19);
        evening.set(Calendar.MINUTE, 55);
        evening.set(Calendar.SECOND, 30);
        if (Calendar.getInstance().after(evening)) {
            evening.add(Calendar.DATE, 1);
        }

        Intent eveningIntent = new Intent(getApplicationContext(), NativeNotificationReciever.class);
        PendingIntent eveningPending = PendingIntent.getBroadcast(getApplicationContext(), 100, eveningIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager eveningAlarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        eveningAlarm.setRepeating(AlarmManager.RTC_WAKEUP, evening.getTimeInMillis(), AlarmManager.INTERVAL_DAY, eveningPending);

        //Used for solving paheli using notification
        SharedPreferences sharedPreferences = getSharedPreferences("levelsDetails", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Clears any pending puzzle number so the next onCreate does not jump into the pager.
        editor.putInt("Number", 0);
        editor.apply();
    }

    @Override
    public void onBackPressed() {
        // Shows the interstitial at most on every second press: count 0, the first press raises it
        // to 1, the second shows the ad if loaded and resets to 0; while no ad is loaded the count
        // keeps rising, and the first press after loading shows it.
        if (mInterstitialAd.isLoaded() && backPressCount >= 1) {
            mInterstitialAd.show();
            backPressCount = 0;
        }else{
            backPressCount++;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(" पहेली ");
        builder.setIcon(R.drawable.ic_launcher);
        FragmentManager fm = getSupportFragmentManager();
        Fragment frag = fm.findFragmentByTag("swipe_view_fragment");
        // With the pager showing, back only removes it and returns to the list; the exit dialog
        // appears only from the list.
        if( frag != null) {
            fm.beginTransaction().remove(frag).commit();
        }else {
            builder.setMessage("क्या आप ऐप बंद करना चाहते है?\nअगर आपको ऐप पसंद आया तो कृपया रेटिंग दे!")
                    .setCancelable(false)
                    .setPositiveButton("हाँ", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    })
                    .setNeutralButton("नहीं", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .setNegativeButton("रेटिंग दे", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Opens this app's store details page as a separate task kept out of
                            // history; if no activity can take it, a plain view intent without
                            // those flags is tried.
                            String appPackageName = getPackageName();
                            Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName);
                            Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);
                            rateIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                            try {
                                startActivity(rateIntent);

                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TextView privacyText = findViewById(R.id.privacy_text);
        // ORs in the underline flag, keeping the existing paint flags.
        privacyText.setPaintFlags(privacyText.getPaintFlags() |   Paint.UNDERLINE_TEXT_FLAG);
        privacyText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A failure to open the policy page is only printed, so the screen stays as it is.
                try{
                    Uri uri = Uri.parse("http://apps.example/privacy-policy.html");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        //Intent receiving notifications
        if (getIntent().getExtras() != null) {
            // Each key is handled on its own, so a bundle holding several of Install, Web and Open
            // acts on all of them.
            for (String key : getIntent().getExtras().keySet()) {
                String value = getIntent().getExtras().getString(key);

                if (key.equals("Install")) {
                    // The value is appended to "com.zalrotec.apps." to form the package whose
                    // store page is opened.
                    String url = "com.zalrotec.apps." + value;
                    Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + url);

                    Intent installIntent = new Intent(Intent.ACTION_VIEW, uri);
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(installIntent);
                }
                if (key.equals("Web") && value != null) {
                    Uri uri = Uri.parse(value);
                    // Other schemes and URIs without a host are ignored.
                    if (isWebUri(uri)) {
                        Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
                        webIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(webIntent);
                    }
                }
                if (key.equals("Open")) {
                    PagerFragment fragment = new PagerFragment();
                    Bundle bundle = new Bundle();
                    // Open carries a one-based puzzle number, so "5" opens page index 4. The
                    // bundle holds the puzzles list object itself, which this method fills further
                    // down.
                    bundle.putInt("CURRENT_POSITION", Integer.parseInt(value) - 1);
                    bundle.putParcelableArrayList("DATA_LIST", puzzles);
                    fragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment
                            , "swipe_view_fragment").commit();
                }
            }
        }
        SharedPreferences sharedPreferences = getSharedPreferences("levelsDetails", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A value above 0 is a one-based puzzle number left by a notification; 0 means none is
        // pending.
        int levelsNo = sharedPreferences.getInt("Number", 0);

        if (levelsNo > 0) {
            // Reset first so the same number does not reopen the pager on a later launch.
            editor.putInt("Number", 0);
            editor.apply();
            PagerFragment fragment = new PagerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("CURRENT_POSITION", levelsNo - 1);
            bundle.putParcelableArrayList("DATA_LIST", puzzles);
            fragment.setArguments(bundle);
            // Both replacements use the same container and tag, so a launch with an Open extra and
            // a stored number ends with one pager, the one from this later transaction.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment
                    , "swipe_view_fragment").commit();
        }

        //Scheduling on app first run
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag defaults to true, so alarms are scheduled only while it has never been written;
        // commit writes it at once rather than in the background.
        if (prefs.getBoolean("firstRun", true)) {
            scheduleNotifications();
            prefs.edit().putBoolean("firstRun", false).commit();
        }

        AppRater.app_launched(this);

        MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        mAdView = findViewById(R.id.adView);
        mAdView2 = findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        AdRequest adRequest2 = new AdRequest.Builder()
                .build();
        mAdView2.loadAd(adRequest2);

        titles = this.getResources().getStringArray(R.array.title);
        paheliTexts = this.getResources().getStringArray(R.array.paheli);
        answers = this.getResources().getStringArray(R.array.ans);

        int j=0;

        // titles and answers are read with the same counter, so they need at least as many entries
        // as paheliTexts.
        for (String puzzle: paheliTexts) {

            Paheli paheli = new Paheli(titles[j],puzzle, answers[j]);
            puzzles.add(paheli);
            j++;
        }
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        requestNewInterstitial();
        // Only onAdClosed adds behavior: it fetches a new ad so a later back press can show one.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                requestNewInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

        });
        ListView listView = findViewById(R.id.list_view);

        // The same list object the pager fragments receive, so rows and pages share indices.
        listView.setAdapter(new ListViewAdapter(this, R.layout.row_layout, puzzles));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                PagerFragment fragment = new PagerFragment();
                Bundle bundle = new Bundle();
                // The tapped row's position is already zero-based, unlike the one-based numbers
                // that come from notifications.
                bundle.putInt("CURRENT_POSITION", position);
                bundle.putParcelableArrayList("DATA_LIST", puzzles);
                fragment.setArguments(bundle);
                // onBackPressed looks up this tag to choose between closing the pager and asking
                // to exit.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment
                        , "swipe_view_fragment").commit();

            }
        });

    }
  }
