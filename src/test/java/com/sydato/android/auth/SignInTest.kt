/*
 * Robolectric tests for two sign-in providers: one that goes through a terms screen and then a
 * single sign-on page for the current space, and a third-party provider with its own web page.
 * Each test starts a provider from a host activity and builds each started activity as the system
 * would. It then fakes the web page reaching an address that carries a token, and checks what a
 * shared listener recorded. Results are handed back by hand with giveBack, innermost activity
 * first. JUnit makes a new instance per test, so the recorded tokens and the cancel count start
 * empty each time.
 */
package com.sydato.android.auth

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.sydato.android.R
import com.sydato.android.app.activity.SSOLoginActivity
import com.sydato.android.controller.ProviderListener
import com.sydato.android.registration.TermsAgreementActivity
import com.sydato.android.view.Provider
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.spaces.Space
import com.sydato.persistence.spaces.SpacesManager
import de.greenrobot.event.EventBus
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
    /**
     * Records each credential as "token/provider" and counts cancellations, so outcomes can be
     * checked as a list and a number.
     */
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
        // The host is taken through create, start and resume; its activityObservable is what
        // delivers results to the providers.
        host = Robolectric.buildActivity(ObservableActivity::class.java).setup().get()
        // The SSO tests expect the provider's title and the first page it loads to come from this
        // space.
        SpacesManager.get().currentSpace = Space("http://localhost/sso", "Acme SSO")
    }

    /**
     * Treats the first child of the content frame as the page's WebView; the cast fails if the
     * layout puts anything else first.
     */
    private fun webView(page: Activity) = page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView

    /** The sign-in page lands on an address carrying a token. */
    private fun landOnToken(page: Activity, token: String) {
        // Only onPageStarted is fired and no page loads, so the page must act as soon as
        // navigation to the token address begins.
        shadowOf(webView(page)).webViewClient.onPageStarted(webView(page), "http://localhost/done#access_token=$token&expires_in=60", null)
    }

    /** Builds the activity that [from] started for a result, as the system does. */
    private fun <T : Activity> next(from: Activity, type: Class<T>): Pair<Intent, T> {
        // Takes the next unread start-for-result from the shadow's queue, so successive calls see
        // successive starts.
        val started = shadowOf(from).nextStartedActivityForResult
        // The expected request code is 3418 for starts made by the host and 1 for starts made by
        // any other activity, such as the terms screen.
        assertEquals(if (from == host) 3418 else 1, started.requestCode)
        // Building with the started intent lets the new activity read the extras it was given.
        return started.intent to Robolectric.buildActivity(type, started.intent).setup().get()
    }

    /** Hands [from]'s result back to [to] for the intent that started it. */
    private fun giveBack(to: Activity, started: Pair<Intent, Activity>) {
        // Passes back only the child's result code and no data; the shadow matches it to the
        // original request through the intent.
        shadowOf(to).receiveResult(started.first, shadowOf(started.second).resultCode, null)
    }

    @Test
    fun ssoSignInGivesCredentialsAndFinishesTheHost() {
        // The full path runs from the host to the terms screen, where the user agrees, and then to
        // the SSO page, which reaches the token address.
        val provider = NonGatedSsoProvider(host)
        assertEquals("Acme SSO", provider.title)
        provider.getCredentials(listener)
        val terms = next(host, TermsAgreementActivity::class.java)
        terms.second.findViewById<View>(R.id.termsAgree).performClick()
        val sso = next(terms.second, SSOLoginActivity::class.java)
        assertEquals("http://localhost/sso", shadowOf(webView(sso.second)).lastLoadedUrl)

        landOnToken(sso.second, "sso-token")
        // The token is reported as soon as the page starts on the token address, before any result
        // travels back.
        assertEquals(listOf("sso-token/custom_auth"), tokens)
        // Results return innermost first: from the SSO page to the terms screen, then from the
        // terms screen to the host, which must then be finishing.
        giveBack(terms.second, sso)
        giveBack(host, terms)
        assertTrue(host.isFinishing)
        assertEquals(0, cancels)
    }

    @Test
    fun declineOrBackCancelsTheSsoSignIn() {
        val provider = NonGatedSsoProvider(host)
        provider.getCredentials(listener)
        val terms = next(host, TermsAgreementActivity::class.java)
        // Declining ends the flow at the terms screen, and its result to the host counts as one
        // cancel.
        terms.second.findViewById<View>(R.id.termsDecline).performClick()
        giveBack(host, terms)
        assertEquals(1, cancels)

        // The same provider instance is reused, so it must accept a new run after a cancel.
        provider.getCredentials(listener)
        val again = next(host, TermsAgreementActivity::class.java)
        again.second.findViewById<View>(R.id.termsAgree).performClick()
        val sso = next(again.second, SSOLoginActivity::class.java)
        // Pressing back on the SSO page gives a result that the terms screen and then the host
        // turn into a second cancel, raising the count from 1 to 2.
        sso.second.onBackPressed()
        giveBack(again.second, sso)
        giveBack(host, again)
        assertEquals(2, cancels)
        assertTrue(tokens.isEmpty())
        // A cancelled sign-in leaves the host open.
        assertFalse(host.isFinishing)
    }

    @Test
    fun thirdPartySignInGivesCredentialsAndBackGivesNone() {
        val provider = ThirdPartyProvider(host)
        assertEquals("Sign in with your organization", provider.title)
        provider.getCredentials(listener)
        // This provider uses a plain start rather than a start-for-result, so its intent comes
        // from nextStartedActivity and no request code is checked.
        val page = Robolectric.buildActivity(ThirdPartyAuthActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals(host.getString(R.string.third_party_auth_url), shadowOf(webView(page)).lastLoadedUrl)
        landOnToken(page, "abc")
        assertEquals(listOf("abc/custom_auth"), tokens)

        // The second run ends with back, which must add no token: the list still holds only "abc"
        // from the first run.
        provider.getCredentials(listener)
        val second = Robolectric.buildActivity(ThirdPartyAuthActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        second.onBackPressed()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(second).resultCode)
        assertEquals(1, tokens.size)
    }

    @Test
    fun delegateConsumesOnlyItsRequestCodeAndStopsAfterAnyResultForIt() {
        // With a listener registered, the test expects false for a foreign request code and false
        // for a first result on 3418. No cancel is counted for the second CANCELED result, because
        // the delegate stopped after the first.
        NonGatedSsoProvider(host).getCredentials(listener)
        assertFalse(host.activityObservable.onActivityResult(1, Activity.RESULT_CANCELED, null))
        assertFalse(host.activityObservable.onActivityResult(3418, Activity.RESULT_FIRST_USER, null))
        assertFalse(host.activityObservable.onActivityResult(3418, Activity.RESULT_CANCELED, null))
        assertEquals(0, cancels)

        // A fresh provider with no listener: a cancel on 3418 now yields true, and nothing is
        // counted because no listener is set.
        NonGatedSsoProvider(host).getCredentials(null)
        assertTrue(host.activityObservable.onActivityResult(3418, Activity.RESULT_CANCELED, null))
    }

    @Test
    fun successEventWithNoListenerGivesNoCredentials() {
        ThirdPartyProvider(host).getCredentials(null)
        // The provider was given null, so a success event posted on the default EventBus must
        // reach no listener and add no token.
        EventBus.getDefault().post(ThirdPartyAuthSuccessEvent("lost"))
        assertTrue(tokens.isEmpty())
    }
}
