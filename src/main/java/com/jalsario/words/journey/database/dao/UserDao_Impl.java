/*
 * Reads and writes the User row for the database it is given. insert and update each run one
 * prepared statement inside a transaction, through adapters built in the constructor. getUser maps
 * the first row of the table back into a User, turning the stored vip integer into a boolean.
 */
package com.jalsario.words.journey.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalsario.words.journey.database.model.User;

public final class UserDao_Impl implements UserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  private final EntityDeletionOrUpdateAdapter<User> __updateAdapterOfUser;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a uid clash fail the insert instead of replacing the row, and nullif maps
        // uid 0 to NULL so a new User with uid 0 gets an autoincremented key.
        return "INSERT OR ABORT INTO `User`(`uid`,`vip`,`hints`,`gems`,`points`,`uniqueWords`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        stmt.bindLong(1, value.getUid());
        final int _tmp;
        // vip is stored as 1 for true and 0 for false, to fit the INTEGER column.
        _tmp = value.isVip() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        stmt.bindLong(3, value.getHints());
        stmt.bindLong(4, value.getGems());
        stmt.bindLong(5, value.getPoints());
        stmt.bindLong(6, value.getUniqueWords());
      }
    };
    this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // The row is matched by uid, which is bound a second time as parameter 7; a User whose uid
        // matches no row changes nothing.
        return "UPDATE OR ABORT `User` SET `uid` = ?,`vip` = ?,`hints` = ?,`gems` = ?,`points` = ?,`uniqueWords` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        stmt.bindLong(1, value.getUid());
        final int _tmp;
        _tmp = value.isVip() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        stmt.bindLong(3, value.getHints());
        stmt.bindLong(4, value.getGems());
        stmt.bindLong(5, value.getPoints());
        stmt.bindLong(6, value.getUniqueWords());
        stmt.bindLong(7, value.getUid());
      }
    };
  }

  @Override
  public void insert(User user) {
    // If the insert aborts, the exception propagates, and endTransaction rolls back because
    // success was never marked.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUser.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(User user) {
    __db.beginTransaction();
    try {
      // handle binds the User to the UPDATE statement and runs it.
      __updateAdapterOfUser.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public User getUser() {
    // SQLite table names are case-insensitive, so user matches User. Without ORDER BY, LIMIT 1
    // returns an unspecified row if several exist.
    final String _sql = "SELECT * FROM user LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfVip = _cursor.getColumnIndexOrThrow("vip");
      final int _cursorIndexOfHints = _cursor.getColumnIndexOrThrow("hints");
      final int _cursorIndexOfGems = _cursor.getColumnIndexOrThrow("gems");
      final int _cursorIndexOfPoints = _cursor.getColumnIndexOrThrow("points");
      final int _cursorIndexOfUniqueWords = _cursor.getColumnIndexOrThrow("uniqueWords");
      final User _result;
      if(_cursor.moveToFirst()) {
        _result = new User();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _result.setUid(_tmpUid);
        final boolean _tmpVip;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfVip);
        // Any nonzero stored value reads back as true; for example, both 1 and 2 give vip = true.
        _tmpVip = _tmp != 0;
        _result.setVip(_tmpVip);
        final int _tmpHints;
        _tmpHints = _cursor.getInt(_cursorIndexOfHints);
        _result.setHints(_tmpHints);
        final int _tmpGems;
        _tmpGems = _cursor.getInt(_cursorIndexOfGems);
        _result.setGems(_tmpGems);
        final int _tmpPoints;
        _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
        _result.setPoints(_tmpPoints);
        final int _tmpUniqueWords;
        _tmpUniqueWords = _cursor.getInt(_cursorIndexOfUniqueWords);
        _result.setUniqueWords(_tmpUniqueWords);
      } else {
        // An empty table yields null rather than a default User.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
