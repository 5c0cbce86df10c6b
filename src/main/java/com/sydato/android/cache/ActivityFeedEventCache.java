/*
 * Keeps one user's activity-feed events, keyed by document token. Two metadata values sit beside
 * them: the unread count and the time alerts were last fetched. updateCache replaces the stored
 * events with a server response. markAllAsRead rewrites them with the read flag set, zeroes the
 * count and stamps the fetch time. Readers sort events newest first.
 */
package com.sydato.android.cache;

import android.content.Context;

import com.sydato.android.rest.response.GetFeedActivityListResponse;
import com.sydato.models.feed.ActivityFeedEvent;
import com.sydato.persistence.cache.UserSpecificCache;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public final class ActivityFeedEventCache extends UserSpecificCache {
    private static final String DB_NAME = "feed_activity_list";

    /**
     * Metadata keys kept apart from the event keys.
     */
    protected static final String NUM_UNREAD_KEY = "num_unread";
    protected static final String LATEST_ALERT_FETCHED_KEY = "latest_alert_fetched_ms";

    public ActivityFeedEventCache(Context context, int userId) {
        super(context, DB_NAME, userId, "");
        init();
    }

    /**
     * Builds the full stored key as dbName, a colon, then the document token from generateKey.
     * removeEvent uses this key form.
     */
    private String constructKey(ActivityFeedEvent activityFeedEvent) {
        return String.format("%s:%s", dbName, generateKey(activityFeedEvent));
    }

    @Override
    protected String generateKey(Object object) {
        ActivityFeedEvent activityFeedEvent = (ActivityFeedEvent) object;
        return activityFeedEvent.getDocumentToken();
    }

    @Override
    protected int getLatestDbVersion() {
        return 1;
    }

    @Override
    protected boolean shouldClearOnUpgrade() {
        return true;
    }

    @Override
    protected void migrate(int oldVersion, int newVersion) {

    }

    /**
     * Sorts descending by getTime by comparing rhs to lhs. For example, an event at 11:00 comes
     * before one at 10:00. A null or empty list is returned unsorted.
     */
    public List<ActivityFeedEvent> getActivityFeedEvents() {
        final List<ActivityFeedEvent> events = readAll(ActivityFeedEvent.class);

        if (events != null && !events.isEmpty()) {

            // Most recent first
            Collections.sort(events, new Comparator<ActivityFeedEvent>() {
                @Override
                public int compare(ActivityFeedEvent lhs, ActivityFeedEvent rhs) {
                    return rhs.getTime().compareTo(lhs.getTime());
                }
            });
        }
        return events;
    }

    public Date getLatestAlertFetchedTime() {
        Object metadata = readMetadata(LATEST_ALERT_FETCHED_KEY);
        // Any missing or non-Date value yields null.
        return metadata != null && metadata instanceof Date ? (Date) metadata : null;
    }

    public int getNumUnread() {
        Object metadata = readMetadata(NUM_UNREAD_KEY);
        // Defaults to 0 when nothing, or a non-Integer, is stored.
        return metadata != null && metadata instanceof Integer ? (Integer) metadata : 0;
    }

    /**
     * Reads every event, sets each non-null one to read, then clears the store and writes them
     * back. The clear and rewrite are what persist the read flag.
     */
    public void markAllAsRead() {
        List<ActivityFeedEvent> events = readAll(ActivityFeedEvent.class);
        if (events != null && !events.isEmpty()) {
            for (ActivityFeedEvent event : events) {
                if (event != null) {
                    event.setRead(true);
                }
            }
        }

        deleteAll();
        write(events);

        // Marking all as read also counts as a fetch now, and zeroes the badge count.
        updateLatestAlertFetchedTime(new Date());
        setNumUnread(0);
    }

    public boolean removeEvent(ActivityFeedEvent event) {
        // A null event returns false without touching the store.
        return event != null && delete(constructKey(event));
    }

    public void setNumUnread(Integer numUnread) {
        writeMetadata(NUM_UNREAD_KEY, numUnread);
    }

    /**
     * A null response or null list returns false. An empty list returns true and leaves the cached
     * events as they are. Otherwise all entries are cleared and the result of the write is
     * returned.
     */
    public boolean updateCache(GetFeedActivityListResponse getFeedActivityListResponse) {
        boolean wasSuccess = false;

        if (getFeedActivityListResponse != null && getFeedActivityListResponse.getActivityFeedEvents() != null) {
            if (getFeedActivityListResponse.getActivityFeedEvents().isEmpty()) {
                return true;
            }
            deleteAll(true);
            wasSuccess = write(getFeedActivityListResponse.getActivityFeedEvents());
        }

        return wasSuccess;
    }

    public void updateLatestAlertFetchedTime(Date date) {
        writeMetadata(LATEST_ALERT_FETCHED_KEY, date);
    }
}
