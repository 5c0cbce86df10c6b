package com.sydato.android.cache;

import android.content.Context;

import com.sydato.models.feed.card.FeedCard;
import com.sydato.models.feed.card.Posting;
import com.sydato.persistence.cache.Cache;
import com.sydato.persistence.cache.GuideSpecificCache;
import com.snappydb.SnappydbException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedCache extends GuideSpecificCache {

    private static final String DB_NAME = "feed";

    /**
     * Requires at least three colons. Because .* is greedy, group 1 is the text after the last
     * colon, so "a:b:42:posting" yields "posting".
     */
    private static final Pattern CARD_TYPE_FROM_KEY_PATTERN = Pattern.compile(".*:.*:.*:(.*)");

    public FeedCache(Context context, String guideId) {
        super(context, DB_NAME, guideId, null);
        init();
    }

    /**
     * Does not call init(). Subclasses call it themselves after setting the fields their keys
     * depend on.
     */
    protected FeedCache(Context context, String guideId, String dbNameExtension) {
        super(context, DB_NAME, guideId, dbNameExtension);
    }

    @Override
    protected String generateKey(Object object) {
        FeedCard feedCard = (FeedCard) object;
        // The key ends with the card type, which getCards() parses back to choose the class to
        // read.
        return String.format("%s:%s", feedCard.getScore(), feedCard.getCardType());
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
     * @return a list of the cached FeedCards, in reverse order of their keys.
     */
    public List<FeedCard> getCards() {
        List<FeedCard> cardList = new ArrayList<FeedCard>();
        // Returns an empty list when the store cannot be opened or the key search fails.
        if (open()) {
            try {
                String[] cardKeys = Cache.db.findKeys(dbName);
                String cardTypeName;
                for (String cardKey : cardKeys) {
                    cardTypeName = parseCardTypeFromKey(cardKey);
                    // Keys whose type is missing or not in sFeedCardTypeMap are skipped.
                    if (cardTypeName != null && FeedCard.sFeedCardTypeMap.containsKey(cardTypeName)) {
                        // Inserting at index 0 reverses the order of the returned keys.
                        cardList.add(0, read(cardKey, FeedCard.sFeedCardTypeMap.get(cardTypeName)));
                    }
                }
            }
            catch (SnappydbException ex) {
                ex.printStackTrace();
            }
        }
        return cardList;
    }

    /**
     * @param sessionId - sessionId for which timestamp need to be fetched
     *
     * @return long epoch in ms of the last time the cache for this session's comments was updated.
     * 0 if it has never been updated.
     */
    public long getLastTimeCommentsUpdated(long sessionId) {
        // Per-session key, for example "last_update_check_ms:55" for session 55.
        final Object metadataObject = readMetadata(String.format("%s:%s", "last_update_check_ms", sessionId));
        return metadataObject != null && metadataObject instanceof Long ? (Long) metadataObject : 0L;
    }

    /**
     * @param postingId - id of the posting we need to fetch
     *
     * @return Posting with id matching parameter or null if not found.
     */
    public FeedCard getPosting(int postingId) {
        // Reads every card and returns the first Posting with a matching id, in getCards() order.
        List<FeedCard> feedCardList = getCards();
        if(feedCardList != null && !feedCardList.isEmpty()) {
            for(FeedCard feedCard : feedCardList) {
                if(feedCard != null && feedCard instanceof Posting && postingId == ((Posting) feedCard).getId()) {
                    return feedCard;
                }
            }
        }
        return null;
    }

    /**
     * Given a cache key, returns the cardType
     */
    protected String parseCardTypeFromKey(String key) {
        final Matcher matcher = CARD_TYPE_FROM_KEY_PATTERN.matcher(key);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    /**
     * Updates the last-time-checked metadata to the current time for a given sessionId
     * @param sessionId for which update time needs to be updated
     */
    public void updateLastTimeCommentsUpdated(long sessionId) {
        // Stores a Long, which is the type getLastTimeCommentsUpdated accepts.
        writeMetadata(String.format("%s:%s", "last_update_check_ms", sessionId), System.currentTimeMillis());
    }
}
