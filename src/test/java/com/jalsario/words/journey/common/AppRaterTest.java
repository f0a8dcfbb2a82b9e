/*
 * Drives AppRater.maybeShowRateDialog through 70 level ends on one MapActivity and records, for
 * each, either a rating dialog (noting whether a store activity followed) or a call that did not
 * run its continuation at once, which is read as an in-app review request. The recorded list fixes
 * the schedule: own dialog at game 15, again at 40, then review requests at 42 and 67.
 */
package com.jalsario.words.journey.common;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.jalsario.words.journey.Host;
import com.jalsario.words.journey.R;
import com.jalsario.words.journey.activity.MapActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** When the game, at a level's end, asks for a rating. */
@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    @Test
    public void ownDialogOnGame15AndEvery25UntilRatedWellThenReviewOnTheSecondAndEvery25() {
        MapActivity screen = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MapActivity.class));
        List<String> asked = new ArrayList<>();
        // Each pass stands for one level end; 70 passes are enough to reach the review at 67.
        for (int game = 1; game <= 70; game++) {
            // A one-element array lets the lambda count; the continuation must run exactly once
            // per call, whichever path is taken.
            int[] continued = {0};
            int dialogs = ShadowDialog.getShownDialogs().size();
            AppRater.maybeShowRateDialog(screen, v -> continued[0]++);
            // Read before idling: a continuation that has already run means nothing was asked this
            // time.
            boolean atOnce = continued[0] == 1;
            shadowOf(Looper.getMainLooper()).idle();
            // The count of shown dialogs is compared, because getLatestDialog could still return
            // the dialog from an earlier game.
            if (ShadowDialog.getShownDialogs().size() > dialogs) {
                // three stars the first time, five the next; the second tap confirms nothing more
                View star = ShadowDialog.getLatestDialog().findViewById(asked.isEmpty() ? R.id.star3 : R.id.star5);
                star.performClick();
                star.performClick();
                // One second of idling lets the reaction to the stars run before the started
                // activity is checked.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                // The three stars at game 15 start nothing; the five stars at game 40 start an
                // activity, recorded as "store".
                asked.add(game + (shadowOf(screen).getNextStartedActivity() == null ? " dialog" : " dialog, store"));
            } else if (!atOnce) {
                // Play's in-app review was asked for; here, without the Play Store, it answers with a failure
                asked.add(game + " review");
            }
            assertEquals(1, continued[0]);
        }
        assertEquals(Arrays.asList("15 dialog", "40 dialog, store", "42 review", "67 review"), asked);
    }
}
