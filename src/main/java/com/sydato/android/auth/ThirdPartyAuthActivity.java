/*
 * Runs the provider's sign-in in a WebView and reports the outcome over the default EventBus,
 * finishing with a matching activity result. The address comes from the EXTRA_URL extra, else from
 * a string resource, so start, which adds no extra, always opens the resource address.
 */
package com.sydato.android.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sydato.android.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;

/**
 * Shows the provider's sign-in page. When the page lands on an address carrying an access token,
 * the token is posted as a ThirdPartyAuthSuccessEvent; Back posts a ThirdPartyAuthCanceledEvent.
 */
public class ThirdPartyAuthActivity extends Activity {
    protected static final String EXTRA_URL = "url";
    /**
     * Group 1 is the token value, up to the next & or #; an address ending in
     * #access_token=abc&state=1 yields abc.
     */
    private static final Pattern ACCESS_TOKEN_PATTERN = Pattern.compile("[?#&]access_token=([^&#]+)");

    public static void start(Context context) {
        context.startActivity(new Intent(context, ThirdPartyAuthActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Checked as each page starts loading, so the token is taken before the redirect
                // page renders.
                Matcher matcher = ACCESS_TOKEN_PATTERN.matcher(url);
                if (matcher.find()) {
                    EventBus.getDefault().post(new ThirdPartyAuthSuccessEvent(matcher.group(1)));
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        setContentView(webView);

        String url = getIntent().getStringExtra(EXTRA_URL);
        webView.loadUrl(url != null ? url : getString(R.string.third_party_auth_url));
    }

    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new ThirdPartyAuthCanceledEvent());
        setResult(RESULT_CANCELED);
        finish();
    }
}
