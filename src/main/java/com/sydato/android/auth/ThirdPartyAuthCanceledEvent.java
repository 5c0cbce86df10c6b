/*
 * Carries no data; its type alone tells subscribers the sign-in page was left with Back.
 */
package com.sydato.android.auth;

public class ThirdPartyAuthCanceledEvent {
}
