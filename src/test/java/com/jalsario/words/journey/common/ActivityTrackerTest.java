package com.jalsario.words.journey.common;

import com.jalsario.words.journey.Host;
import com.jalsario.words.journey.activity.MapActivity;
import com.jalsario.words.journey.activity.MenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Music follows the app's own screens: on while one is in front, off once none is. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {

    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    @Test
    public void musicPlaysWhileAnOwnScreenIsInFront() throws Exception {
        // setup() takes the menu all the way to resumed.
        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
        assertTrue(Host.musicPlaying());

        // from the menu to the map: the map is resumed before the menu stops
        menu.pause();
        ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class).setup();
        // The menu stops while the map is in front, so the music goes on.
        menu.stop().destroy();
        assertTrue(Host.musicPlaying());

        // Stopping the only screen in front turns the music off, and resuming it turns the music
        // back on.
        map.pause().stop();
        assertFalse(Host.musicPlaying());
        map.restart().resume();
        assertTrue(Host.musicPlaying());
    }
}
