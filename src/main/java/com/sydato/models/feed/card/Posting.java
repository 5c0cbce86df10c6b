/*
 * A feed card carrying a posting id; its card type is always CARD_TYPE, the key FeedCard's map
 * uses.
 */
package com.sydato.models.feed.card;

public class Posting extends FeedCard {
    static final String CARD_TYPE = "posting";

    private int id;

    public Posting(double score, int id) {
        super(score, CARD_TYPE);
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
