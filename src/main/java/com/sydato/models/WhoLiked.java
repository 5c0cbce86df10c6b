package com.sydato.models;

import java.util.List;

/**
 * The users who liked an object, whose content type is one of NaturalKey.sContentTypeMap's.
 */
public class WhoLiked {
    private String contentTypeString;
    private int objectId;
    private List<User> users;

    public WhoLiked(String contentTypeString, int objectId, List<User> users) {
        this.contentTypeString = contentTypeString;
        this.objectId = objectId;
        this.users = users;
    }

    public String getContentTypeString() {
        return contentTypeString;
    }

    public int getObjectId() {
        return objectId;
    }

    public List<User> getUsers() {
        return users;
    }
}
