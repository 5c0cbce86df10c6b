/*
 * Builds the store name passed to Cache from a name, an optional extension and a guide id, so each
 * guide gets its own name.
 */
package com.sydato.persistence.cache;

import android.content.Context;

/**
 * A cache per guide, named "<name><extension>:<guideId>".
 */
public abstract class GuideSpecificCache extends Cache {
    public GuideSpecificCache(Context context, String name, String guideId, String extension) {
        // A null extension adds nothing, so name "n" with guide "g1" gives "n:g1", and extension
        // "_e" gives "n_e:g1".
        super(context, String.format("%s%s:%s", name, extension == null ? "" : extension, guideId));
    }
}
