package com.sydato.android.view;

import android.content.Context;
import android.widget.ImageView;

import com.sydato.android.controller.ProviderListener;

/**
 * A sign-in provider, shown by the sign-in screen as a button.
 */
public interface Provider {
    void getCredentials(ProviderListener listener);

    int getButtonId();

    String getProvider();

    String getTitle();

    boolean isEnabled(Context context);

    String getDescriptionString(Context context);

    void setIcon(ImageView icon);
}
