/*
 * Drives AppRater's launch counter on one launched MainActivity and checks which dialog each
 * launch brings up and what its buttons do. launchUntil is the shared path. It calls
 * AppRater.app_launched until the counter reaches the asked launch, then returns only the dialogs
 * the final call showed, taken from Robolectric's list of shown dialogs. Calls within a test must
 * ask for rising launch numbers.
 */
package com.zalrotec.apps.paheli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
    /**
     * Starting the activity already records launch 1 in the "apprater" preferences, as
     * MainActivityTest checks, so launches starts at 1.
     */
    private final MainActivity activity = MainActivityTest.launch();
    private int launches = 1;

    /** Counts launches up to the given one and returns the dialogs the last one showed. */
    private List<Dialog> launchUntil(int launch) {
        // When launch is not above launches, the loop is skipped and this size yields an empty
        // result.
        int shown = ShadowDialog.getShownDialogs().size();
        while (launches < launch) {
            // Read before each call, so after the loop it holds the count from just before the
            // last call. For example, launchUntil(3) starting from 1 calls twice and keeps the
            // size read before the second call.
            shown = ShadowDialog.getShownDialogs().size();
            AppRater.app_launched(activity);
            launches++;
        }
        return ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void rateDialogOpensStorePageOrCloses() {
        Dialog rate = launchUntil(3).get(0);
        rate.findViewById(R.id.rate_now).performClick();
        assertEquals(MainActivityTest.STORE + "com.zalrotec.apps.paheli", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(rate.isShowing());

        Dialog later = launchUntil(7).get(0);
        later.findViewById(R.id.later).performClick();
        assertFalse(later.isShowing());
        assertTrue(launchUntil(8).isEmpty());
    }

    @Test
    public void promotionDialogListsAppsAndOpensTheirStorePages() {
        Dialog promotion = launchUntil(5).get(0);
        GridView grid = promotion.findViewById(R.id.gridview);
        assertEquals(11, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(2, null, grid);
        assertEquals("जासूसी पहेली", ((TextView) cell.findViewById(R.id.grid_text)).getText().toString());
        assertEquals(R.mipmap.jp, shadowOf(((ImageView) cell.findViewById(R.id.grid_image)).getDrawable()).getCreatedFromResId());
        // Passing the position 2 cell back as the recycled view checks that the adapter rewrites
        // both the text and the image for position 3.
        View recycled = grid.getAdapter().getView(3, cell, grid);
        assertEquals("दिमागी पहेली", ((TextView) recycled.findViewById(R.id.grid_text)).getText().toString());
        assertEquals(R.mipmap.dp, shadowOf(((ImageView) recycled.findViewById(R.id.grid_image)).getDrawable()).getCreatedFromResId());
        grid.performItemClick(cell, 2, 0);
        assertEquals(MainActivityTest.STORE + "com.zalrotec.apps.jasoosiPaheli", shadowOf(activity).getNextStartedActivity().getDataString());
        promotion.findViewById(R.id.exit).performClick();
        assertFalse(promotion.isShowing());
    }

    @Test
    public void rateAndPromotionRepeatInTheirCycles() {
        List<Integer> rate = new ArrayList<>();
        List<Integer> promotion = new ArrayList<>();
        for (int launch = 2; launch <= 17; launch++) {
            // Each dialog is sorted by whether it has a rate_now button. Launch 11 shows both
            // dialogs, so it lands in both lists: rating recurs every 4 launches from 3, promotion
            // every 6 from 5.
            for (Dialog dialog : launchUntil(launch)) {
                (dialog.findViewById(R.id.rate_now) != null ? rate : promotion).add(launch);
            }
        }
        assertEquals("[3, 7, 11, 15]", rate.toString());
        assertEquals("[5, 11, 17]", promotion.toString());
    }

    @Test
    public void neverStopsEveryLaterPrompt() {
        // Never stores dontshowagain; launchUntil(12) then runs launches 4 to 12 but returns only
        // the dialogs of launch 12.
        launchUntil(3).get(0).findViewById(R.id.never).performClick();
        assertTrue(activity.getSharedPreferences("apprater", 0).getBoolean("dontshowagain", false));
        assertTrue(launchUntil(12).isEmpty());
    }
}
