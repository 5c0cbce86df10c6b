/*
 * Stores one user's Like records in a database named after the user id, keyed by content type and
 * object id. getLikeCacheForCurrentUser yields an instance only for a logged-in session with a
 * known current user. isLiked opens the store, reads a single record and closes it again.
 */
package com.sydato.android.cache;

import android.content.Context;

import com.sydato.android.rest.util.ModelUtil;
import com.sydato.models.Like;
import com.sydato.models.NaturalKey;
import com.sydato.models.User;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.cache.Cache;
import com.sydato.persistence.util.GlobalsUtil;

public final class LikeCache extends Cache {
    private static final String DB_NAME = "likes";

    public LikeCache(Context context, int userId) {
        super(context, String.format("%s:%s", DB_NAME, userId));

        init();
    }

    private String constructKey(NaturalKey.ContentType contentType) {
        return String.format("%s:%s", dbName, NaturalKey.sContentTypeMap.get(contentType));
    }

    public static LikeCache getLikeCacheForCurrentUser(Context context) {
        // Returns null when nobody is logged in, and also when CURRENT_USER is null, so callers
        // must check for null.
        if (!BaseSessionState.getInstance().isUserLoggedIn()) {
            return null;
        }

        User currentUser = GlobalsUtil.CURRENT_USER;
        LikeCache likeCache = null;
        if (currentUser != null) {
            likeCache = new LikeCache(context, currentUser.getId());
        }
        return likeCache;
    }

    @Override
    protected String generateKey(Object object) {
        Like like = (Like) object;
        return String.format("%s:%s", like.getContentTypeString(), like.getObjectId());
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

    /**
     * A null object, a missing record or a non-Like value all give null. The caller handles open
     * and close.
     */
    public Like getLike(Object object) {
        Like like = null;
        if (object != null) {
            final Object metadata = read(constructKey(object), Like.class);
            like = metadata != null && metadata instanceof Like ? (Like) metadata : null;
        }
        return like;
    }

    public boolean isLiked(Object object) {

        // Returns false without reading when db is null. Otherwise true only if a record exists
        // and getLiked is true.
        if (db != null) {
            open();
            Like like = getLike(object);
            close();

            return like != null && like.getLiked();
        }

        return false;
    }

    private String constructKey(Object object) {
        // Lookup key: dbName, mapped content type, object id, in the same type-then-id order as
        // generateKey.
        return String.format("%s:%s", constructKey(NaturalKey.getContentTypeForObject(object)), ModelUtil.getIdForObject(object));
    }
}
