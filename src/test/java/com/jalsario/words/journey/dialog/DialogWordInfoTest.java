/*
 * Opens the word info dialog from the map screen for the made-up letters "QZXV" and checks the
 * failure path: a toast starting with "Failed with error" appears, no HTML is loaded into the
 * dialog's web view, and the loading view is still visible.
 */
package com.jalsario.words.journey.dialog;

import android.view.View;

import com.jalsario.words.journey.Host;
import com.jalsario.words.journey.R;
import com.jalsario.words.journey.activity.MapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogWordInfoTest {

    @Test
    public void aWordTheDictionaryLacksShowsTheError() throws Exception {
        Host.install();
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        DialogWordInfo dialog = new DialogWordInfo(map, "QZXV");
        dialog.show();
        // Waits until some toast has appeared; wrapping it in assertTrue makes a timeout fail here
        // rather than as a null text on the next line.
        assertTrue(Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Failed with error"));
        // On failure nothing may be loaded into the web view, so its last loaded data is still
        // null.
        assertNull(shadowOf(dialog.webView).getLastLoadDataWithBaseURL());
        assertTrue(dialog.loading.getVisibility() == View.VISIBLE);
    }
}
