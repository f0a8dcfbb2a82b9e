package com.jalsario.words.journey.common;

import android.media.MediaPlayer;

import com.jalsario.words.journey.Host;
import com.jalsario.words.journey.activity.MapActivity;
import com.jalsario.words.journey.activity.MenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Music follows the app's own screens: on while one is in front, off once none is. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {

    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    private static boolean musicPlaying() throws ReflectiveOperationException {
        Field field = SoundManager.class.getDeclaredField("musicPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(null);
        return player != null && player.isPlaying();
    }

    @Test
    public void musicPlaysWhileAnOwnScreenIsInFront() throws Exception {
        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
        assertTrue(musicPlaying());

        // from the menu to the map: the map is resumed before the menu stops
        menu.pause();
        ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class).setup();
        menu.stop().destroy();
        assertTrue(musicPlaying());

        map.pause().stop();
        assertFalse(musicPlaying());
        map.restart().resume();
        assertTrue(musicPlaying());
    }
}
