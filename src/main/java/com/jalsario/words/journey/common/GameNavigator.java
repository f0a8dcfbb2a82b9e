/*
 * Starts the game screen that matches a map level's type, and opens the map or menu screens.
 * startLevel turns the level's class into a numeric game id, and createGameIntent turns that id
 * into the matching activity. The id, level number and block number travel to that activity as
 * intent extras.
 */
package com.jalsario.words.journey.common;

import android.app.Activity;
import android.content.Intent;

import com.jalsario.words.journey.activity.MapActivity;
import com.jalsario.words.journey.activity.MenuActivity;
import com.jalsario.words.journey.game.CookieWordsGameActivity;
import com.jalsario.words.journey.game.FillWordsGameActivity;
import com.jalsario.words.journey.game.PictureWordStacksGameActivity;
import com.jalsario.words.journey.game.SearchFillWordsGameActivity;
import com.jalsario.words.journey.game.WordStacksGameActivity;
import com.jalsario.words.journey.game.WordTripGameActivity;
import com.jalsario.words.journey.model.MapLevel;
import com.jalsario.words.journey.model.WordsLevel;
import com.jalsario.words.journey.model.cookie_words.JsonCookieWordsLevel;
import com.jalsario.words.journey.model.fill_words.FillWordsLevelJson;
import com.jalsario.words.journey.model.picture_word_stacks.PictureWordStacksLevel;
import com.jalsario.words.journey.model.search_fill_words.SearchFillWordsLevel;
import com.jalsario.words.journey.model.word_trip.JsonWordTripLevel;

public class GameNavigator {

    /**
     * Ids 1 to 6 each map to one game activity; any other id returns null, which startLevel treats
     * as nothing to open.
     */
    private static Intent createGameIntent(Activity activity, int gameId) {
        Intent intent = null;

        switch (gameId) {
            case 1:
                intent = new Intent(activity, CookieWordsGameActivity.class);
                break;

            case 2:
                intent = new Intent(activity, PictureWordStacksGameActivity.class);
                break;

            case 3:
                intent = new Intent(activity, SearchFillWordsGameActivity.class);
                break;

            case 4:
                intent = new Intent(activity, FillWordsGameActivity.class);
                break;

            case 5:
                intent = new Intent(activity, WordStacksGameActivity.class);
                break;

            case 6:
                intent = new Intent(activity, WordTripGameActivity.class);
                break;
        }

        return intent;
    }

    public static void startLevel(Activity activity, MapLevel level) {
        int gameId = -1;

        // The checks run in this order, so a level object that matches more than one of these
        // types takes the id of the first match.
        if (level.getLevel() instanceof JsonCookieWordsLevel) {
            gameId = 1;
        } else if (level.getLevel() instanceof FillWordsLevelJson) {
            gameId = 4;
        } else if (level.getLevel() instanceof SearchFillWordsLevel) {
            gameId = 3;
        } else if (level.getLevel() instanceof PictureWordStacksLevel) {
            gameId = 2;
        } else if (level.getLevel() instanceof WordsLevel) {
            gameId = 5;
        } else if (level.getLevel() instanceof JsonWordTripLevel) {
            gameId = 6;
        }

        // An unrecognised level type leaves gameId at -1; the method then returns without starting
        // anything, and the current activity stays open.
        if (gameId <= 0) {
            return;
        }

        Intent intent = createGameIntent(activity, gameId);
        if (intent != null) {
            intent.putExtra("game_id_extra", gameId);
            intent.putExtra("level_number_extra", level.getLevelNumber());
            intent.putExtra("block_number_extra", level.getBlockNumber());
            activity.startActivity(intent);
            // The calling screen is finished once the game starts, so Back from the game does not
            // return to it; openMap and openMenu below leave their caller open.
            activity.finish();
        }
    }

    public static void openMap(Activity activity) {
        activity.startActivity(new Intent(activity, MapActivity.class));
    }

    public static void openMenu(Activity activity) {
        activity.startActivity(new Intent(activity, MenuActivity.class));
    }
}
