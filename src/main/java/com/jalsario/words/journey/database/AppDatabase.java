/*
 * Gives the app one shared Room database, stored in the file words_journey.db and built from the
 * application context on first request. Its two DAOs come from abstract accessors that a subclass
 * implements, and queries may run on the main thread.
 */
package com.jalsario.words.journey.database;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.jalsario.words.journey.App;
import com.jalsario.words.journey.database.dao.SavedGameDao;
import com.jalsario.words.journey.database.dao.UserDao;

public abstract class AppDatabase extends RoomDatabase {

    private static volatile AppDatabase instance;

    /**
     * The builder option set by allowMainThreadQueries() is applied before build() builds the database.
     */
    private static AppDatabase createDatabase() {
        final RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(App.getInstance(), AppDatabase.class, "words_journey.db");
        builder.allowMainThreadQueries();
        return builder.build();
    }

    /**
     * Synchronized, so concurrent first calls build the database only once; every later call
     * returns the cached instance.
     */
    public synchronized static AppDatabase getInstance() {
        if (instance == null) {
            instance = createDatabase();
        }
        return instance;
    }

    public abstract UserDao userDao();

    public abstract SavedGameDao savedGameDao();

}
