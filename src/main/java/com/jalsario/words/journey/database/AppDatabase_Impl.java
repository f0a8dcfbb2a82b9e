/*
 * Concrete database behind AppDatabase. On a fresh database it creates the User and SavedGame
 * tables at schema version 1, and on migration it checks that both tables still have the expected
 * columns. It also hands out one lazily created DAO of each kind, bound to this database. The open
 * helper it builds passes SQLite lifecycle events to a RoomOpenHelper delegate, which then runs
 * any registered callbacks. The invalidation tracker watches the same two tables, and
 * clearAllTables empties both in one transaction.
 */
package com.jalsario.words.journey.database;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.jalsario.words.journey.database.dao.SavedGameDao;
import com.jalsario.words.journey.database.dao.SavedGameDao_Impl;
import com.jalsario.words.journey.database.dao.UserDao;
import com.jalsario.words.journey.database.dao.UserDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Lazily created DAO caches; volatile so the unlocked first read in the accessors sees a fully
   * built instance.
   */
  private volatile UserDao _userDao;

  private volatile SavedGameDao _savedGameDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
    // The delegate is created for schema version 1. The first string after the delegate is the
    // same value written into room_master_table below, so the helper can compare the stored
    // identity with the expected one.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Every column is a NOT NULL INTEGER; vip holds a boolean as 0 or 1, and uid
        // autoincrements.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `vip` INTEGER NOT NULL, `hints` INTEGER NOT NULL, `gems` INTEGER NOT NULL, `points` INTEGER NOT NULL, `uniqueWords` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SavedGame` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `levelNumber` INTEGER NOT NULL, `stars` INTEGER NOT NULL)");
        // room_master_table keeps a single row with id 42; INSERT OR REPLACE means rerunning
        // creation overwrites that row rather than adding a second one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"3f84190667c72eab7f90ce7b6b102f40\")");
      }

      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `User`");
        _db.execSQL("DROP TABLE IF EXISTS `SavedGame`");
      }

      @Override
      protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Records the opened database before the invalidation tracker is initialised and callbacks
        // run, so both can use it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Builds the expected User layout: uid is the only primary-key column (position 1), the
        // other columns are non-null with no key position, and there are no foreign keys or
        // indices. TableInfo.read then loads the actual layout so the two can be compared for
        // equality.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsUser = new HashMap<String, androidx.room.util.TableInfo.Column>(6);
        _columnsUser.put("uid", new androidx.room.util.TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsUser.put("vip", new androidx.room.util.TableInfo.Column("vip", "INTEGER", true, 0));
        _columnsUser.put("hints", new androidx.room.util.TableInfo.Column("hints", "INTEGER", true, 0));
        _columnsUser.put("gems", new androidx.room.util.TableInfo.Column("gems", "INTEGER", true, 0));
        _columnsUser.put("points", new androidx.room.util.TableInfo.Column("points", "INTEGER", true, 0));
        _columnsUser.put("uniqueWords", new androidx.room.util.TableInfo.Column("uniqueWords", "INTEGER", true, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysUser = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesUser = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoUser = new androidx.room.util.TableInfo("User", _columnsUser, _foreignKeysUser, _indicesUser);
        final androidx.room.util.TableInfo _existingUser = androidx.room.util.TableInfo.read(_db, "User");
        // Any difference, such as a missing column or a changed type, fails the open with both
        // layouts in the message instead of letting queries run against a mismatched table.
        if (! _infoUser.equals(_existingUser)) {
          throw new IllegalStateException("Migration didn't properly handle User(com.jalsario.words.journey.database.model.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        // Same check for SavedGame and its three columns.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsSavedGame = new HashMap<String, androidx.room.util.TableInfo.Column>(3);
        _columnsSavedGame.put("uid", new androidx.room.util.TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsSavedGame.put("levelNumber", new androidx.room.util.TableInfo.Column("levelNumber", "INTEGER", true, 0));
        _columnsSavedGame.put("stars", new androidx.room.util.TableInfo.Column("stars", "INTEGER", true, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysSavedGame = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesSavedGame = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoSavedGame = new androidx.room.util.TableInfo("SavedGame", _columnsSavedGame, _foreignKeysSavedGame, _indicesSavedGame);
        final androidx.room.util.TableInfo _existingSavedGame = androidx.room.util.TableInfo.read(_db, "SavedGame");
        if (! _infoSavedGame.equals(_existingSavedGame)) {
          throw new IllegalStateException("Migration didn't properly handle SavedGame(com.jalsario.words.journey.database.model.SavedGame).\n"
                  + " Expected:\n" + _infoSavedGame + "\n"
                  + " Found:\n" + _existingSavedGame);
        }
      }
    }, "3f84190667c72eab7f90ce7b6b102f40", "451fe8e8fa0af6a584377a42d4b63d46");
    // Registers the RoomOpenHelper as the SQLite callback under the configured file name, then
    // lets the configured factory build the real helper.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openHelper);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Tracks writes to both tables so that observers can be told of changes.
    return new InvalidationTracker(this, "User","SavedGame");
  }

  @Override
  public void clearAllTables() {
    // Checks the calling thread before deleting. Both DELETEs share one transaction, so either
    // both tables are emptied or, if one fails, neither is.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `User`");
      _db.execSQL("DELETE FROM `SavedGame`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  /**
   * Double-checked locking: the unlocked check serves the common case, and the recheck inside the
   * lock makes concurrent first callers share one UserDao_Impl.
   */
  @Override
  public UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public SavedGameDao savedGameDao() {
    // Same pattern for the SavedGame DAO.
    if (_savedGameDao != null) {
      return _savedGameDao;
    } else {
      synchronized(this) {
        if(_savedGameDao == null) {
          _savedGameDao = new SavedGameDao_Impl(this);
        }
        return _savedGameDao;
      }
    }
  }
}
