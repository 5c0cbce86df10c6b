/*
 * Holds a space's single sign-on address and the name shown for its sign-in option. Both fields
 * are final and set once.
 */
package com.sydato.persistence.spaces;

public class Space {
    private final String ssoUrl;
    private final String ssoLoginDisplayName;

    public Space(String ssoUrl, String ssoLoginDisplayName) {
        this.ssoUrl = ssoUrl;
        this.ssoLoginDisplayName = ssoLoginDisplayName;
    }

    public String getSsoUrl() {
        return ssoUrl;
    }

    public String getSsoLoginDisplayName() {
        return ssoLoginDisplayName;
    }
}
