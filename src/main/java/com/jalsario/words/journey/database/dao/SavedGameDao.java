package com.jalsario.words.journey.database.dao;

import com.jalsario.words.journey.database.model.SavedGame;

public interface SavedGameDao {

    /**
     * Inserts with replace on conflict, so saving a game with an existing uid overwrites that row.
     */
    void insertAll(SavedGame... savedGames);


    // Returns null when no game is saved for the level
    SavedGame getByLevelNumber(int levelNumber);

    /**
     * Counts only levels with at least one star; saved games with 0 stars are excluded.
     */
    int countStarredLevels();

}
