/*
 * Carries the access token taken from the sign-in page's address to EventBus subscribers.
 */
package com.sydato.android.auth;

public class ThirdPartyAuthSuccessEvent {
    private final String accessToken;

    public ThirdPartyAuthSuccessEvent(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
