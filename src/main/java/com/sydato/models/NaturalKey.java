/*
 * Names the content type of album photos and postings, and the string each type maps to.
 */
package com.sydato.models;

import com.sydato.models.feed.card.Posting;

import java.util.EnumMap;
import java.util.Map;

public class NaturalKey {
    public enum ContentType {
        ALBUM_PHOTO,
        POSTING
    }

    /**
     * An EnumMap iterates in enum order; ALBUM_PHOTO gives album_photo.
     */
    public static final Map<ContentType, String> sContentTypeMap = new EnumMap<ContentType, String>(ContentType.class);

    static {
        sContentTypeMap.put(ContentType.ALBUM_PHOTO, "album_photo");
        sContentTypeMap.put(ContentType.POSTING, "posting");
    }

    /**
     * Tested with instanceof, so subclasses match too; a Posting gives POSTING, whose string is
     * posting, and any other object, or null, gives null.
     */
    public static ContentType getContentTypeForObject(Object object) {
        if (object instanceof AlbumPhoto) {
            return ContentType.ALBUM_PHOTO;
        } else if (object instanceof Posting) {
            return ContentType.POSTING;
        }
        return null;
    }
}
