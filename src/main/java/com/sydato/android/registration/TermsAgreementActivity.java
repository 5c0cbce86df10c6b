/*
 * Puts a next step behind the terms screen: the next intent travels in the EXTRA_NEXT extra, and
 * its result becomes this activity's result.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sydato.android.R;

/**
 * Shows the terms. Agree starts the next intent for a result and gives that result back as its
 * own; Decline or Back gives RESULT_CANCELED.
 */
public class TermsAgreementActivity extends Activity {
    private static final String EXTRA_NEXT = "next";
    private static final int REQUEST_NEXT = 1;

    public static void startForResult(Activity activity, Intent next, int requestCode, SignUpMetrics.SignUpFlow flow) {
        activity.startActivityForResult(new Intent(activity, TermsAgreementActivity.class).putExtra(EXTRA_NEXT, next), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_agreement);
        // The next intent is read back from this activity's own extras, where startForResult put
        // it.
        findViewById(R.id.termsAgree).setOnClickListener(v ->
                startActivityForResult(getIntent().<Intent>getParcelableExtra(EXTRA_NEXT), REQUEST_NEXT));
        findViewById(R.id.termsDecline).setOnClickListener(v -> finish());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the next step's reply is forwarded; its data intent passes through unchanged, so
        // the caller sees the next activity's result as if it had launched it itself.
        if (requestCode == REQUEST_NEXT) {
            setResult(resultCode, data);
            finish();
        }
    }
}
