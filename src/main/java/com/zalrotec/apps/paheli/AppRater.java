/*
 * Decides on each app start whether to show a rating prompt or a grid that promotes other apps,
 * and keeps its counters in the "apprater" shared preferences. app_launched reads and bumps two
 * wrapping launch counters, records the first-launch time once, may open showRateDialog or
 * promoteAppDialog, and then commits the editor. The same editor is handed to the rating dialog,
 * so its "never" button can set the flag that makes app_launched return at once on every later
 * start.
 */
package com.zalrotec.apps.paheli;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;

class AppRater {
    private final static String APP_TITLE = "पहेली";//App Name
    private final static String APP_PNAME = "com.zalrotec.apps.paheli";//Package Name

    private final static int LAUNCHES_UNTIL_PROMPT = 3;//Min number of launches
    private final static int LAUNCHES_UNTIL_PROMPT2 = 5;//Launches before promoting other apps
    /**
     * This is not final, and at 0 the time test below passes as soon as the first-launch time is
     * stored, so only the launch counters decide when the dialogs appear.
     */
    private static int DAYS_UNTIL_PROMPT = 0;//Min number of days

    /**
     * Call this once per start. Once "dontshowagain" is true it returns before touching any
     * counter, so neither dialog appears again.
     */
    public static void app_launched(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", 0);
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counts
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        long launch_count2 = prefs.getLong("launch_count2", 0) + 1;
        // Each counter wraps to 0 after its limit, so the prompts repeat. The first counter runs
        // 1, 2, 3, 0, 1, 2, 3 and fires at 3 (launches 3, 7, 11, ...), and the second runs 1 to 5
        // then 0 and fires at 5 (launches 5, 11, 17, ...), so launch 11 opens both dialogs.
        if(launch_count > LAUNCHES_UNTIL_PROMPT)launch_count=0;
        if(launch_count2 > LAUNCHES_UNTIL_PROMPT2)launch_count2=0;


        editor.putLong("launch_count", launch_count);
        editor.putLong("launch_count2", launch_count2);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // A stored 0 means no first launch has been recorded yet, and the current time is saved
        // only then, so later starts keep the original value.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // DATE - Rate Dialog
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {

                showRateDialog(mContext, editor);
            }
        }
        //Download an app
        if (launch_count2 >= LAUNCHES_UNTIL_PROMPT2) {
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {

                promoteAppDialog(mContext);
            }
        }

        // Dialog.show returns at once, so this commit runs before the user taps anything in either
        // dialog.
        editor.commit();
    }

    /**
     * Opens a full-screen, untitled dialog with a grid filled by ImageAdapter and an exit button
     * that only dismisses it. Touching outside the dialog does not close it.
     */
    public static void promoteAppDialog(final Context context) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.promote_app_dlg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);


        final Button exit = dialog.findViewById(R.id.exit);
        final GridView gv = dialog.findViewById(R.id.gridview);

        gv.setAdapter(new ImageAdapter(context));

        dialog.show();
        exit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Tapping grid position i opens the store page for packageNames[i], so the adapter's item
        // order must match this array and the grid may hold at most these eleven entries.
        final String[] packageNames = {"com.zalrotec.apps.pq", "com.zalrotec.apps.pa2", "com.zalrotec.apps.jasoosiPaheli","com.zalrotec.apps.dimagiPaheli",
                "com.zalrotec.apps.gm", "com.zalrotec.apps.mathPuzzles", "com.zalrotec.apps.gk","com.zalrotec.apps.hair","com.zalrotec.apps.marketwatch","com.zalrotec.apps.ss","com.zalrotec.apps.jigsaw"};

        gv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int i, final long id) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageNames[i])));
            }
        });

    }

    /**
     * Shows a wrap-content rating dialog with three buttons. "Rate now" opens this app's store
     * page and dismisses the dialog, "later" only cancels it, and only "never" sets
     * "dontshowagain" through the given editor and commits it. With a null editor, "never" just
     * closes the dialog.
     */
    public static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rating_dlg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        final Button rate = dialog.findViewById(R.id.rate_now);
        final Button later = dialog.findViewById(R.id.later);
        final Button never = dialog.findViewById(R.id.never);

        Animation animBreath = AnimationUtils.loadAnimation(context, R.anim.anim_breath);
        rate.setAnimation(animBreath);


        dialog.show();
        rate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + APP_PNAME)));
                dialog.dismiss();
            }
        });
        later.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        never.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.cancel();
            }
        });
    }

}
