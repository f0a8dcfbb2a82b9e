/*
 * Launches CrossPromoActivity directly with a promo id and a package name. With an image resource
 * extra, the activity shows that image, and a tap on it starts a VIEW intent for the package's
 * market page. Without the image extra, it finishes as soon as it is created.
 */
package com.jalsario.words.journey.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.jalsario.words.journey.Host;
import com.jalsario.words.journey.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The full-screen promotion of another app, opened with its extras. */
@RunWith(RobolectricTestRunner.class)
public class CrossPromoActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    @Test
    public void showsThePromoImageAndATapOpensTheAppsStorePage() {
        Activity promo = Host.launch(promoIntent().putExtra("promo_image_res_id", R.drawable.jigsaw_promo_bg));
        ImageView image = promo.findViewById(R.id.imageView);
        // The drawable is not there right after launch, so the looper runs until it appears;
        // isFinishing then confirms the activity stayed open.
        assertTrue(Host.idleUntil(() -> image.getDrawable() != null));
        assertFalse(promo.isFinishing());

        image.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(promo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Only the prefix up to the "&" is checked, so the query parameters after the package id
        // may change without failing the test.
        assertTrue(store.getData().toString().startsWith("market://details?id=com.jalsario.jigsaw.puzzle&"));
    }

    @Test
    public void closesAtOnceWithoutAnImage() {
        assertTrue(Host.launch(promoIntent()).isFinishing());
    }

    /**
     * Both tests share these extras; only the test that expects the promo to show adds the image
     * resource.
     */
    private static Intent promoIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), CrossPromoActivity.class)
                .putExtra("promo_id", 2).putExtra("promo_package", "com.jalsario.jigsaw.puzzle");
    }
}
