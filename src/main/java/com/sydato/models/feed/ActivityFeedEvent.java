/*
 * One event of the activity feed: its document token and time are fixed at construction, while
 * read starts false and is the only value that changes.
 */
package com.sydato.models.feed;

import java.util.Date;

public class ActivityFeedEvent {
    private String documentToken;
    private Date time;
    private boolean read;

    public ActivityFeedEvent(String documentToken, Date time) {
        this.documentToken = documentToken;
        this.time = time;
    }

    public String getDocumentToken() {
        return documentToken;
    }

    public Date getTime() {
        return time;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
