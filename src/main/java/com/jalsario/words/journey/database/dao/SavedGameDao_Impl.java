/*
 * Runs the SavedGame queries against the database it is given. insertAll writes rows through a
 * prepared insertion adapter inside a transaction. The two lookups bind a pooled query, read the
 * cursor, and close the cursor and release the statement in finally blocks.
 */
package com.jalsario.words.journey.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalsario.words.journey.database.model.SavedGame;

public final class SavedGameDao_Impl implements SavedGameDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SavedGame> __insertionAdapterOfSavedGame;

  public SavedGameDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSavedGame = new EntityInsertionAdapter<SavedGame>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites any row with the same uid, and nullif turns a uid of 0 into NULL
        // so SQLite assigns a fresh key. For example, a SavedGame with uid 0 becomes a new row,
        // while uid 5 replaces row 5.
        return "INSERT OR REPLACE INTO `SavedGame`(`uid`,`levelNumber`,`stars`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SavedGame value) {
        stmt.bindLong(1, value.getUid());
        stmt.bindLong(2, value.getLevelNumber());
        stmt.bindLong(3, value.getStars());
      }
    };
    new EntityDeletionOrUpdateAdapter<SavedGame>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `SavedGame` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SavedGame value) {
        stmt.bindLong(1, value.getUid());
      }
    };
  }

  @Override
  public void insertAll(SavedGame... savedGames) {
    // All rows of one call commit together; if any insert throws, endTransaction runs without
    // success set and the whole batch rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSavedGame.insert(savedGames);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public SavedGame getByLevelNumber(int levelNumber) {
    // The table has no unique index on levelNumber, so if several rows share a level, LIMIT 1
    // returns just one of them.
    final String _sql = "SELECT * FROM SavedGame WHERE levelNumber = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, levelNumber);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfLevelNumber = _cursor.getColumnIndexOrThrow("levelNumber");
      final int _cursorIndexOfStars = _cursor.getColumnIndexOrThrow("stars");
      final SavedGame _result;
      if(_cursor.moveToFirst()) {
        final int _tmpLevelNumber;
        _tmpLevelNumber = _cursor.getInt(_cursorIndexOfLevelNumber);
        final int _tmpStars;
        _tmpStars = _cursor.getInt(_cursorIndexOfStars);
        // The constructor takes the level and stars; uid is set afterwards from the same row.
        _result = new SavedGame(_tmpLevelNumber,_tmpStars);
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _result.setUid(_tmpUid);
      } else {
        // No matching row yields null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Releasing returns the query object to its pool, so it must not be used after this point.
      _statement.release();
    }
  }

  @Override
  public int countStarredLevels() {
    // Counts levels with at least one star. A count query returns one row even on an empty table
    // (count 0), so the 0 fallback covers only a cursor with no rows.
    final String _sql = "SELECT count(*) FROM SavedGame WHERE stars > 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
