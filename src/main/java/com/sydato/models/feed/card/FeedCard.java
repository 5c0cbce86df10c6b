/*
 * Base of feed cards: each has a score and a card type string, and sFeedCardTypeMap finds a card's
 * class from that string.
 */
package com.sydato.models.feed.card;

import java.util.HashMap;
import java.util.Map;

public abstract class FeedCard {
    /**
     * The class of each card type.
     */
    public static final Map<String, Class<? extends FeedCard>> sFeedCardTypeMap = new HashMap<String, Class<? extends FeedCard>>();

    static {
        // Posting.CARD_TYPE is a compile-time constant, so reading it does not initialize Posting;
        // posting maps to Posting.class.
        sFeedCardTypeMap.put(Posting.CARD_TYPE, Posting.class);
    }

    private double score;
    private String cardType;

    protected FeedCard(double score, String cardType) {
        this.score = score;
        this.cardType = cardType;
    }

    public double getScore() {
        return score;
    }

    public String getCardType() {
        return cardType;
    }
}
