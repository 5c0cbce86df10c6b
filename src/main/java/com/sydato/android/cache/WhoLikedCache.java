package com.sydato.android.cache;

import android.content.Context;

import com.sydato.android.rest.util.ModelUtil;
import com.sydato.models.NaturalKey;
import com.sydato.models.WhoLiked;
import com.sydato.persistence.cache.GuideSpecificCache;

public final class WhoLikedCache extends GuideSpecificCache {
    private static final String DB_NAME = "who_has_liked";

    public WhoLikedCache(Context context, String guideId) {
        super(context, DB_NAME, guideId, null);
        init();
    }

    private String constructKey(NaturalKey.ContentType contentType) {
        return String.format("%s:%s", dbName, NaturalKey.sContentTypeMap.get(contentType));
    }

    @Override
    protected String generateKey(Object object) {
        WhoLiked whoLiked = (WhoLiked) object;
        return String.format("%s:%s", whoLiked.getContentTypeString(), whoLiked.getObjectId());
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
     * Returns when the who-has-liked list for this object has last been checked.
     *
     * @param objectId of the object we need the last-time-updated date for
     * @return when the who-has-liked list for this object has last been checked.
     */
    public long getLastTimeChecked(long objectId) {
        // 0 means never checked or reset. Any non-Long value also reads as 0.
        final Object metadataObject = readMetadata(String.format("%s:%s", "last_update_check_ms", objectId));
        return metadataObject != null && metadataObject instanceof Long ? (Long) metadataObject : 0L;
    }

    /**
     * Returns a {@link com.sydato.models.WhoLiked} for the object
     * @param object
     * @return the who-liked object or null if none exists.
     */
    public WhoLiked getWhoHasLiked(Object object) {
        WhoLiked whoLiked = null;
        // A null object gives null without reading.
        if (object != null) {
            final Object metadata = read(constructKey(object), WhoLiked.class);
            whoLiked = metadata != null && metadata instanceof WhoLiked ? (WhoLiked) metadata : null;
        }
        return whoLiked;
    }

    /**
     * Reset the who-has-liked last-time-updated to 0 so the cached list will be updated
     * next time we try to refresh it.
     *
     * @param objectId
     */
    public void resetLastTimeUpdated(long objectId) {
        // Writes an int 0, which getLastTimeChecked does not accept as a Long. It falls back to
        // 0L, so the result is the same.
        writeMetadata(String.format("%s:%s", "last_update_check_ms", objectId), 0);
    }

    /**
     * Sets the last time the who-has-liked list of the given object was checked to the current time.
     *
     * @param objectId of the object whose who-has-liked list was checked.
     */
    public void updateLastTimeChecked(long objectId) {
        // Stores a Long, which getLastTimeChecked accepts.
        writeMetadata(String.format("%s:%s", "last_update_check_ms", objectId), System.currentTimeMillis());
    }

    private String constructKey(Object object) {
        // Builds "<dbName>:<mapped content type>:<object id>", which must match how generateKey
        // stored the entry.
        return String.format("%s:%s", constructKey(NaturalKey.getContentTypeForObject(object)), ModelUtil.getIdForObject(object));
    }
}
