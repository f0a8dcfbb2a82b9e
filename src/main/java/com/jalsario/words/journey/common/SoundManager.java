/*
 * Plays short game effects through a SoundPool and looping background music through a MediaPlayer,
 * all held in static state. loadSounds maps every Sound constant to a SoundPool id, and playSound
 * loads them lazily if the pool does not exist yet. Music and sound flags live in the default
 * SharedPreferences, default to enabled, and are checked on each play call; setMusicEnabled also
 * starts or stops the music at once.
 */
package com.jalsario.words.journey.common;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import androidx.preference.PreferenceManager;

import com.jalsario.words.journey.App;
import com.jalsario.words.journey.R;

import java.util.EnumMap;

public class SoundManager {

    public enum Sound {
        WORDS_BUPM(R.raw.winlevel),
        LEVEL_UP(R.raw.levelup),
        VICTORY(R.raw.win_dialog),
        FAILED(R.raw.gameover),
        BONUS_WORDS_BAR(R.raw.bonuswordbar),
        BONUS_WORD(R.raw.bonusword),
        CORRECT_WORD(R.raw.rightword),
        WRONG_WORD(R.raw.wrongword),
        WORD_SELECT(R.raw.changeletter),
        TAP(R.raw.tap);

        /**
         * Raw resource id that loadSounds hands to SoundPool for this constant.
         */
        int resId;

        Sound(int resId) {
            this.resId = resId;
        }
    }

    private static MediaPlayer musicPlayer;
    /**
     * Filled by loadSounds; playSound unboxes the stored id, so a constant missing from this map
     * would throw.
     */
    private static EnumMap<Sound, Integer> sounds = new EnumMap<>(Sound.class);
    private static SoundPool soundPool;

    public static void loadSounds() {
        // At most two effects play at the same time.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        for (Sound sound : Sound.values()) {
            // load returns at once and decodes in the background; the id it returns is what play
            // needs later.
            int soundId = soundPool.load(App.getInstance(), sound.resId, 1);
            sounds.put(sound, soundId);
        }
    }

    public static boolean isMusicEnabled() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        return preferences.getBoolean("musicEnabled", true);
    }

    public static boolean isSoundEnabled() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        return preferences.getBoolean("soundEnabled", true);
    }

    public static void playMusic() {
        if (!isMusicEnabled()) {
            return;
        }

        // Returns early so start is not called on a player that is already running.
        if (musicPlayer != null && musicPlayer.isPlaying()) {
            return;
        }

        // The player is built once and reused; stopMusic releases it and clears the field, so the
        // next call builds a new one.
        if (musicPlayer == null) {
            musicPlayer = MediaPlayer.create(App.getInstance(), R.raw.background_sw);
            musicPlayer.setLooping(true);
        }
        musicPlayer.start();
    }

    public static void playSound(Sound sound) {
        System.err.println("Play Sound " + sound);
        if (!isSoundEnabled()) {
            return;
        }

        if (soundPool == null) {
            loadSounds();
        }

        // Left and right volume 0.6, priority 1, no loop, normal playback rate 1.0.
        soundPool.play(sounds.get(sound), 0.6F, 0.6F, 1, 0, 1.0F);
    }

    public static void setMusicEnabled(boolean enabled) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        preferences.edit().putBoolean("musicEnabled", enabled).apply();

        // The flag is saved first because apply updates the in-memory preferences at once, so
        // playMusic's isMusicEnabled check sees the new value.
        if (!enabled) {
            stopMusic();
        } else {
            playMusic();
        }
    }

    public static void setSoundEnabled(boolean enabled) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        preferences.edit().putBoolean("soundEnabled", enabled).apply();
    }

    public static void stopMusic() {
        if (musicPlayer == null) {
            return;
        }
        if (musicPlayer.isPlaying()) {
            musicPlayer.stop();
        }

        // A stopped MediaPlayer cannot start again without being prepared, so it is released and
        // nulled for playMusic to rebuild.
        musicPlayer.release();
        musicPlayer = null;
    }
}
