/*
 * Caches User objects keyed by their id. getCurrentUser reads the entry under key 0 and returns
 * null unless the stored object is a com.sydato.models.User.
 */
package com.sydato.android.cache;

import android.content.Context;

import com.sydato.models.User;
import com.sydato.persistence.cache.Cache;

public final class CurrentUserCache extends Cache {
    private static final String DB_NAME = "user";

    public CurrentUserCache(Context context) {
        super(context, DB_NAME);
        init();
    }

    @Override
    protected String generateKey(Object object) {
        User user = (User) object;
        // Writes use the user id as a string key.
        return String.format("%s", user.getId());
    }

    @Override
    protected int getLatestDbVersion() {
        return 0;
    }

    @Override
    protected boolean shouldClearOnUpgrade() {
        return true;
    }

    @Override
    protected void migrate(int oldVersion, int newVersion) {

    }

    public User getCurrentUser() {
        final Object metadata = read(0, com.sydato.android.rest.model.User.class);
        // Null unless the stored object is a com.sydato.models.User.
        return metadata != null && metadata instanceof User ? (User) metadata : null;
    }
}
