package com.jalsario.words.journey.database.dao;

import com.jalsario.words.journey.database.model.User;

public interface UserDao {

    /**
     * Aborts on conflict, so inserting a user whose uid already exists throws.
     */
    void insert(User user);

    /**
     * Matches by uid; a user not yet stored updates no row.
     */
    void update(User user);

    // Returns null when no user is stored yet
    User getUser();
}
