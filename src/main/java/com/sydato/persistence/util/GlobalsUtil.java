package com.sydato.persistence.util;

import com.sydato.models.User;
import com.sydato.persistence.guideset.guide.Guide;

/**
 * The signed-in user and the open guide, set by the app.
 */
public class GlobalsUtil {
    public static User CURRENT_USER;
    public static Guide CURRENT_GUIDE;

    public static boolean isInGuide() {
        return CURRENT_GUIDE != null;
    }
}
