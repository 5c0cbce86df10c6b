/*
 * Holds a provider's sign-in result as three values fixed at construction; getters expose the
 * token and the provider name.
 */
package com.sydato.android.auth;

public class ThirdPartyAuthCredentials {
    private final String accessToken;
    private final String provider;
    private final String accessTokenSecret;

    public ThirdPartyAuthCredentials(String accessToken, String provider, String accessTokenSecret) {
        this.accessToken = accessToken;
        this.provider = provider;
        this.accessTokenSecret = accessTokenSecret;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getProvider() {
        return provider;
    }
}
