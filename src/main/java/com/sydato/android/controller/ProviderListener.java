/*
 * Callback a Provider uses to hand back its credentials or to report that sign-in was cancelled.
 */
package com.sydato.android.controller;

import com.sydato.android.auth.ThirdPartyAuthCredentials;
import com.sydato.android.view.Provider;

public interface ProviderListener {
    void onCredentialsReceived(Provider provider, ThirdPartyAuthCredentials credentials);

    void onCancelled();
}
