package com.sydato.android.rest.model;

/**
 * The user as the REST API gives it.
 */
public class User extends com.sydato.models.User {
    public User(int id) {
        super(id);
    }
}
