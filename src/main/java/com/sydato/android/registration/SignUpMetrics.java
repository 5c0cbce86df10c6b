/*
 * Holds the sign-up flow enum; IGNORE is its only value.
 */
package com.sydato.android.registration;

public class SignUpMetrics {
    public enum SignUpFlow {
        IGNORE
    }
}
