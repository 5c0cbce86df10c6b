package com.sydato.models;

/**
 * The signed-in user's like of an object, whose content type is one of NaturalKey.sContentTypeMap's.
 */
public class Like {
    private String contentTypeString;
    private int objectId;
    private boolean liked;

    public Like(String contentTypeString, int objectId, boolean liked) {
        this.contentTypeString = contentTypeString;
        this.objectId = objectId;
        this.liked = liked;
    }

    public String getContentTypeString() {
        return contentTypeString;
    }

    public int getObjectId() {
        return objectId;
    }

    public boolean getLiked() {
        return liked;
    }
}
