package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.auth.ThirdPartyAuthActivity;

/**
 * The sign-in page flow of ThirdPartyAuthActivity, on the space's SSO address.
 */
public class SSOLoginActivity extends ThirdPartyAuthActivity {
    public static Intent makeIntent(Context context, String ssoUrl) {
        return new Intent(context, SSOLoginActivity.class).putExtra(EXTRA_URL, ssoUrl);
    }
}
