/*
 * Builds the store name passed to Cache from a name, an optional extension and a numeric user id,
 * so each user gets its own name.
 */
package com.sydato.persistence.cache;

import android.content.Context;

/**
 * A cache per user, named "<name><extension>:<userId>".
 */
public abstract class UserSpecificCache extends Cache {
    public UserSpecificCache(Context context, String name, int userId, String extension) {
        // The int id is formatted with %s, so name "n", extension "_e" and user 5 give "n_e:5",
        // and a null extension gives "n:5".
        super(context, String.format("%s%s:%s", name, extension == null ? "" : extension, userId));
    }
}
