/*
 * Holds a guide's numeric id, product identifier and display name. All three are set once in the
 * constructor, and there are no setters to change them afterwards.
 */
package com.sydato.persistence.guideset.guide;

public class Guide {
    private int guideId;
    private String productIdentifier;
    private String name;

    public Guide(int guideId, String productIdentifier, String name) {
        this.guideId = guideId;
        this.productIdentifier = productIdentifier;
        this.name = name;
    }

    public int getGuideId() {
        return guideId;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public String getName() {
        return name;
    }
}
