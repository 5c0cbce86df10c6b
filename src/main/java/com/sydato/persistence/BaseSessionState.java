package com.sydato.persistence;

/**
 * Whether a user is signed in; the app sets it on sign-in and sign-out.
 */
public class BaseSessionState {
    private static final BaseSessionState instance = new BaseSessionState();
    private boolean userLoggedIn;

    public static BaseSessionState getInstance() {
        return instance;
    }

    public boolean isUserLoggedIn() {
        return userLoggedIn;
    }

    public void setUserLoggedIn(boolean userLoggedIn) {
        this.userLoggedIn = userLoggedIn;
    }
}
