/*
 * Runs a sign-in without a terms step. It starts ThirdPartyAuthActivity, subscribes to EventBus,
 * and waits for a success or cancel event. A success event's access token is wrapped as
 * ThirdPartyAuthCredentials and handed to the listener stored by getCredentials. Either event
 * removes the subscription.
 */
package com.sydato.android.auth;

import android.content.Context;
import android.widget.ImageView;

import com.sydato.android.R;
import com.sydato.android.controller.ProviderListener;
import com.sydato.android.view.Provider;

import de.greenrobot.event.EventBus;

public class ThirdPartyProvider implements Provider {

    private Context context;
    private ProviderListener listener;

    public ThirdPartyProvider(Context context) {
        this.context = context;
    }

    @Override
    public void getCredentials(ProviderListener listener) {
        this.listener = listener;
        ThirdPartyAuthActivity.start(context);
        // Subscribes only after the auth screen is started; replies arrive through the two
        // onEventMainThread handlers below.
        EventBus.getDefault().register(this);
    }

    @Override
    public int getButtonId() {
        return R.id.customProviderButton;
    }

    @Override
    public String getProvider() {
        return context.getString(R.string.custom_auth_social_provider);
    }

    @Override
    public String getTitle() {
        // Unlike the SSO variant, the title comes from a fixed string resource.
        return context.getString(R.string.social_provider_display_name);
    }

    @Override
    public boolean isEnabled(Context context) {
        return true;
    }

    @Override
    public String getDescriptionString(Context context) {
        return null;
    }

    @Override
    public void setIcon(ImageView icon) {
    }

    /**
     * Unsubscribes first, then builds credentials from the token, the provider name and a null
     * third value. Nothing is delivered if no listener was set.
     */
    public void onEventMainThread(ThirdPartyAuthSuccessEvent event) {
        EventBus.getDefault().unregister(this);

        if (listener != null) {
            ThirdPartyAuthCredentials credentials = new ThirdPartyAuthCredentials(event.getAccessToken(),
                    context.getString(R.string.custom_auth_social_provider),
                    null);
            listener.onCredentialsReceived(this, credentials);
        }
    }

    public void onEventMainThread(ThirdPartyAuthCanceledEvent event) {
        EventBus.getDefault().unregister(this);
    }
}
