/*
 * Checks the level map's RecyclerView. Progress is built through GameManager before the map opens,
 * and shown then reads the map back as one string. shown scrolls each position into view so its
 * holder is bound, then writes the country label, or the level number with an "x" when its tile
 * has no click listener. The pulse test advances frames only with the looper clock and compares
 * bitmaps of the glow drawn at different times.
 */
package com.jalsario.words.journey.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsario.words.journey.GameManager;
import com.jalsario.words.journey.Host;
import com.jalsario.words.journey.R;
import com.jalsario.words.journey.game.CookieWordsGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The level map: blocks with their country, the unlocked window, a tap that opens a level. */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    private static MapActivity openMap() {
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), MapActivity.class));
    }

    /** Scrolls to each item in turn: a country's name, or a level's number ("x" if a tap does nothing). */
    private static String shown(MapActivity map) {
        RecyclerView list = map.findViewById(R.id.mapRecyclerView);
        List<String> items = new ArrayList<>();
        // Items are read one at a time because RecyclerView binds holders only near the visible
        // window; a position far off screen would have no holder to read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = itemAt(list, i);
            TextView number = item.findViewById(R.id.levelNumber);
            // A country header has no levelNumber view, only iconText, which the null check tells
            // apart; with no progress, level 2's tile has no listener and shows as "2x".
            items.add(number == null ? ((TextView) item.findViewById(R.id.iconText)).getText().toString()
                    : number.getText() + (item.findViewById(R.id.levelBg).hasOnClickListeners() ? "" : "x"));
        }
        return String.join(" ", items);
    }

    private static View itemAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Idling lets the layout pass after the scroll run, so findViewHolderForAdapterPosition
        // finds a bound holder.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void complete(int levels) {
        for (int n = 1; n <= levels; n++) {
            // (n - 1) % 6 + 1 is the level's place within its block of six: n = 7 gives 1, n = 12
            // gives 6, and n = 13 gives 1 again.
            GameManager.getInstance().completeLevel((n - 1) % 6 + 1, n, 1, 1, 0);
        }
    }

    @Test
    public void levelsByBlockAndATapOpensTheLevel() {
        MapActivity map = openMap();
        assertEquals("France 1 2x 3x 4x 5x 6x India 7x 8x 9x 10x 11x 12x", shown(map));
        RecyclerView list = map.findViewById(R.id.mapRecyclerView);

        // Position 2 is level 2, which is locked, so tapping it starts nothing.
        itemAt(list, 2).findViewById(R.id.levelBg).performClick();
        assertNull(shadowOf(map).getNextStartedActivity());

        // Position 1 is level 1, right after the "France" header at position 0.
        itemAt(list, 1).findViewById(R.id.levelBg).performClick();
        Intent game = shadowOf(map).getNextStartedActivity();
        assertEquals(CookieWordsGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(1, game.getIntExtra("level_number_extra", -1));
        // The block extra counts from zero while the level extra counts from one, so level 1 is in
        // block 0.
        assertEquals(0, game.getIntExtra("block_number_extra", -1));
    }

    @Test
    public void theUnlockedWindowFollowsProgress() {
        complete(6);
        // Completing the first block opens level 7 and adds the third block to the list;
        // completing all 18 opens every level.
        assertEquals("France 1 2 3 4 5 6 India 7 8x 9x 10x 11x 12x Japan 13x 14x 15x 16x 17x 18x", shown(openMap()));
        complete(18);
        assertEquals("France 1 2 3 4 5 6 India 7 8 9 10 11 12 Japan 13 14 15 16 17 18", shown(openMap()));
    }

    /**
     * The current level's glow pulses while the map is shown and stops when the map is left. As on
     * a device, the map's window is visible (native graphics, as in Start) and frames come with the
     * clock rather than all at once.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCurrentLevelPulseStopsWithTheMap() {
        // With the choreographer paused, frames come only as Host.pass moves the looper clock, so
        // the glow advances by the time passed instead of finishing at once.
        ShadowChoreographer.setPaused(true);
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
        Host.pass(100);
        RecyclerView list = controller.get().findViewById(R.id.mapRecyclerView);
        // With no progress, position 1 holds level 1, the current level, whose glow is read here.
        Drawable glow = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.levelPulse).getBackground();
        Bitmap before = drawn(glow);
        Host.pass(500);
        assertFalse(before.sameAs(drawn(glow)));
        // After the map is destroyed, the glow drawn now and 1000 ms later must be identical,
        // showing the animation stopped with the map.
        controller.pause().stop().destroy();
        Bitmap left = drawn(glow);
        Host.pass(1000);
        assertTrue(left.sameAs(drawn(glow)));
    }

    /**
     * Draws into a fixed 100 by 100 bitmap so two frames can be compared pixel by pixel with
     * sameAs.
     */
    private static Bitmap drawn(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 100, 100);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
