package com.sydato.android.rest.util;

import com.sydato.models.AlbumPhoto;
import com.sydato.models.feed.card.Posting;

public class ModelUtil {
    /**
     * @return the id of an album photo or a posting, else 0
     */
    public static int getIdForObject(Object object) {
        if (object instanceof AlbumPhoto) {
            return ((AlbumPhoto) object).getId();
        } else if (object instanceof Posting) {
            return ((Posting) object).getId();
        }
        return 0;
    }
}
