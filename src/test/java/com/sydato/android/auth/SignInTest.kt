package com.sydato.android.auth

import android.app.Activity
import android.view.View
import android.webkit.WebView
import com.sydato.android.R
import com.sydato.android.app.activity.SSOLoginActivity
import com.sydato.android.controller.ProviderListener
import com.sydato.android.registration.TermsAgreementActivity
import com.sydato.android.view.Provider
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.spaces.Space
import com.sydato.persistence.spaces.SpacesManager
import de.greenrobot.event.c_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val tokens = ArrayList<String>()
    private var cancels = 0
    private val listener = object : ProviderListener {
        override fun onCredentialsReceived(provider: Provider, credentials: ThirdPartyAuthCredentials) {
            tokens.add("${credentials.accessToken}/${credentials.provider}")
        }

        override fun onCancelled() {
            cancels++
        }
    }
    private lateinit var host: ObservableActivity

    @Before
    fun setUp() {
        host = Robolectric.buildActivity(ObservableActivity::class.java).setup().get()
        SpacesManager.get().currentSpace = Space("http://localhost/sso", "Acme SSO")
    }

    /** The sign-in page lands on an address carrying a token. */
    private fun landOnToken(page: Activity, token: String) {
        val webView = page.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        shadowOf(webView).webViewClient.onPageStarted(webView, "http://localhost/done#access_token=$token&expires_in=60", null)
    }

    @Test
    fun ssoSignInGivesCredentialsAndFinishesTheHost() {
        val provider = NonGatedSsoProvider(host)
        assertEquals("Acme SSO", provider.title)
        provider.getCredentials(listener)
        val terms = shadowOf(host).nextStartedActivityForResult
        assertEquals(3418, terms.requestCode)
        val termsActivity = Robolectric.buildActivity(TermsAgreementActivity::class.java, terms.intent).setup().get()
        termsActivity.findViewById<View>(R.id.termsAgree).performClick()
        val sso = shadowOf(termsActivity).nextStartedActivityForResult
        val ssoActivity = Robolectric.buildActivity(SSOLoginActivity::class.java, sso.intent).setup().get()
        assertEquals("http://localhost/sso", shadowOf(ssoActivity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as WebView).lastLoadedUrl)

        landOnToken(ssoActivity, "sso-token")
        assertEquals(listOf("sso-token/custom_auth"), tokens)
        assertEquals(Activity.RESULT_OK, shadowOf(ssoActivity).resultCode)
        shadowOf(termsActivity).receiveResult(sso.intent, Activity.RESULT_OK, null)
        assertTrue(termsActivity.isFinishing)
        shadowOf(host).receiveResult(terms.intent, shadowOf(termsActivity).resultCode, null)
        assertTrue(host.isFinishing)
        assertEquals(0, cancels)
    }

    @Test
    fun declineOrBackCancelsTheSsoSignIn() {
        val provider = NonGatedSsoProvider(host)
        provider.getCredentials(listener)
        val terms = shadowOf(host).nextStartedActivityForResult
        val termsActivity = Robolectric.buildActivity(TermsAgreementActivity::class.java, terms.intent).setup().get()
        termsActivity.findViewById<View>(R.id.termsDecline).performClick()
        shadowOf(host).receiveResult(terms.intent, shadowOf(termsActivity).resultCode, null)
        assertEquals(1, cancels)

        provider.getCredentials(listener)
        val again = shadowOf(host).nextStartedActivityForResult
        val againTerms = Robolectric.buildActivity(TermsAgreementActivity::class.java, again.intent).setup().get()
        againTerms.findViewById<View>(R.id.termsAgree).performClick()
        val sso = shadowOf(againTerms).nextStartedActivityForResult
        val ssoActivity = Robolectric.buildActivity(SSOLoginActivity::class.java, sso.intent).setup().get()
        ssoActivity.onBackPressed()
        shadowOf(againTerms).receiveResult(sso.intent, shadowOf(ssoActivity).resultCode, null)
        shadowOf(host).receiveResult(again.intent, shadowOf(againTerms).resultCode, null)
        assertEquals(2, cancels)
        assertTrue(tokens.isEmpty())
        assertFalse(host.isFinishing)
    }

    @Test
    fun thirdPartySignInGivesCredentialsAndBackGivesNone() {
        val provider = ThirdPartyProvider(host)
        assertEquals("Sign in with your organization", provider.title)
        provider.getCredentials(listener)
        val page = Robolectric.buildActivity(ThirdPartyAuthActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val webView = page.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals(host.getString(R.string.third_party_auth_url), shadowOf(webView).lastLoadedUrl)
        landOnToken(page, "abc")
        assertEquals(listOf("abc/custom_auth"), tokens)

        provider.getCredentials(listener)
        val second = Robolectric.buildActivity(ThirdPartyAuthActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        second.onBackPressed()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(second).resultCode)
        assertEquals(1, tokens.size)
    }

    @Test
    fun delegateConsumesOnlyItsRequestCodeAndStopsAfterAnyResultForIt() {
        NonGatedSsoProvider(host).getCredentials(listener)
        assertFalse(host.activityObservable.onActivityResult(1, Activity.RESULT_CANCELED, null))
        assertFalse(host.activityObservable.onActivityResult(3418, Activity.RESULT_FIRST_USER, null))
        assertFalse(host.activityObservable.onActivityResult(3418, Activity.RESULT_CANCELED, null))
        assertEquals(0, cancels)

        NonGatedSsoProvider(host).getCredentials(null)
        assertTrue(host.activityObservable.onActivityResult(3418, Activity.RESULT_CANCELED, null))
    }

    @Test
    fun successEventWithNoListenerGivesNoCredentials() {
        ThirdPartyProvider(host).getCredentials(null)
        c_2.c().post(ThirdPartyAuthSuccessEvent("lost"))
        assertTrue(tokens.isEmpty())
    }
}
