/*
 * Offers a sign-in option that sends the user through a terms screen and then to the SSO login
 * page of the current space. The result comes back on two paths. The host ObservableActivity's
 * result callback either closes the host on OK or reports a cancel to the listener. Separately, an
 * EventBus success event carries the access token, which is wrapped as ThirdPartyAuthCredentials
 * and passed to the listener. getCredentials must run first, because it stores the listener and
 * registers both the observer and the bus subscription.
 */
package com.sydato.android.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.sydato.android.R;
import com.sydato.android.app.activity.SSOLoginActivity;
import com.sydato.android.controller.ProviderListener;
import com.sydato.android.registration.SignUpMetrics;
import com.sydato.android.registration.TermsAgreementActivity;
import com.sydato.android.view.Provider;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.spaces.SpacesManager;

import de.greenrobot.event.EventBus;

/**
 * Provider for Sign Up and Log In that opens the SSO activity of the current space
 */
public class NonGatedSsoProvider implements Provider {

    /**
     * Tags the terms-screen launch so the observer can ignore results for other requests the host
     * activity receives.
     */
    private static final int REQUEST_CODE = 3418;
    private ProviderListener listener;
    private ObservableActivity activity;

    /**
     * Stays attached to the host activity only while a flow is pending. It returns true only for
     * an OK or cancelled result carrying REQUEST_CODE, and false for anything else.
     */
    private ActivityDelegate.Observer delegate = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_CODE) {
                // Detaches as soon as its own request code arrives, whatever the result code, so
                // one launch never leaves the observer registered for later ones.
                activity.activityObservable.unregister(this);

                if (resultCode == Activity.RESULT_OK) {
                    // OK only closes the host screen; the credentials arrive separately through
                    // the success event.
                    activity.finish();
                    return true;
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (listener != null) {
                        listener.onCancelled();
                    }
                    return true;
                }
            }
            return false;
        }
    };

    public NonGatedSsoProvider(ObservableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getCredentials(ProviderListener listener) {
        // Every result path reads this field, so a second call replaces the listener of the first.
        this.listener = listener;
        activity.activityObservable.register(delegate);

        // The SSO URL is read from the current space on each call, so switching spaces changes the
        // page that is opened.
        Intent intent = SSOLoginActivity.makeIntent(activity, SpacesManager.get().getCurrentSpace().getSsoUrl());
        TermsAgreementActivity.startForResult(activity,
                intent,
                REQUEST_CODE,
                SignUpMetrics.SignUpFlow.IGNORE);
        // Declining the terms leaves it registered, and the bus refuses a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public int getButtonId() {
        return R.id.customProviderButton;
    }

    @Override
    public String getProvider() {
        return activity.getString(R.string.custom_auth_social_provider);
    }

    @Override
    public String getTitle() {
        // The label follows the current space and is read again on every call.
        return SpacesManager.get().getCurrentSpace().getSsoLoginDisplayName();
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
     * Unsubscribes before doing anything else, so later events do not reach this instance. If no
     * listener is set, nothing is delivered.
     */
    public void onEventMainThread(ThirdPartyAuthSuccessEvent event) {
        EventBus.getDefault().unregister(this);

        if (listener != null) {
            ThirdPartyAuthCredentials credentials = new ThirdPartyAuthCredentials(
                    event.getAccessToken(),
                    activity.getString(R.string.custom_auth_social_provider),
                    null);

            listener.onCredentialsReceived(this, credentials);
        }
    }

    /**
     * Only unsubscribes here; the listener learns of a cancel through the activity-result path
     * instead.
     */
    public void onEventMainThread(ThirdPartyAuthCanceledEvent event) {
        EventBus.getDefault().unregister(this);
    }
}
