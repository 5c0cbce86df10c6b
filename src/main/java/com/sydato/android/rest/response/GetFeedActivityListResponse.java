/*
 * Wraps the activity-feed events of one response; the getter returns the very list it was
 * constructed with.
 */
package com.sydato.android.rest.response;

import com.sydato.models.feed.ActivityFeedEvent;

import java.util.List;

public class GetFeedActivityListResponse {
    private List<ActivityFeedEvent> activityFeedEvents;

    public GetFeedActivityListResponse(List<ActivityFeedEvent> activityFeedEvents) {
        this.activityFeedEvents = activityFeedEvents;
    }

    public List<ActivityFeedEvent> getActivityFeedEvents() {
        return activityFeedEvents;
    }
}
