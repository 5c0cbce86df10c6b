/*
 * Turns FeedCache into a store for one discussion session. The session id is both the
 * database-name extension and the first segment of every card key. Card-type parsing therefore has
 * to skip one more colon-separated segment than in FeedCache.
 */
package com.sydato.android.cache;

import android.content.Context;

import com.sydato.models.feed.card.FeedCard;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FeedSessionDiscussionCache extends FeedCache {

    /**
     * Greedy groups leave the text after the last colon in group 1. For example, "a:b:c:d:Posting"
     * gives "Posting".
     */
    private static final Pattern CARD_TYPE_FROM_KEY_PATTERN = Pattern.compile(".*:.*:.*:.*:(.*)");

    private String sessionId;

    public FeedSessionDiscussionCache(Context context, String guideId, long sessionId) {
        super(context, guideId, String.valueOf(sessionId));
        this.sessionId = String.valueOf(sessionId);
        // The protected FeedCache constructor does not call init, so init runs here after
        // sessionId is assigned.
        init();
    }

    @Override
    protected String generateKey(Object object) {
        FeedCard feedCard = (FeedCard) object;
        // Key form: session id, score, card type, for example "42:0.5:Posting".
        return String.format("%s:%s:%s", sessionId, feedCard.getScore(), feedCard.getCardType());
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

    // Keys carry the session id as an extra segment
    @Override
    protected String parseCardTypeFromKey(String key) {
        final Matcher matcher = CARD_TYPE_FROM_KEY_PATTERN.matcher(key);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }
}
