/*
 * Drives three screens in turn inside one Robolectric-built host activity and prints what each
 * shows. The attendance search is pointed at a local server seeded with session 7, and the
 * conversation list is fed an in-memory channel. Each of these steps flips a flag from a listener
 * and blocks in waitFor until it changes, so rows are read only after loading ends. The sign-in
 * step captures the activity the provider starts, builds it from that intent and feeds its WebView
 * client a redirect URL.
 */
package com.sydato.example

import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sydato.android.R
import com.sydato.android.auth.ThirdPartyAuthActivity
import com.sydato.android.auth.ThirdPartyAuthCredentials
import com.sydato.android.auth.ThirdPartyProvider
import com.sydato.android.controller.ProviderListener
import com.sydato.android.session_verification.models.AttendanceRecordItem
import com.sydato.android.session_verification.view.AttendanceRecordItemView
import com.sydato.android.session_verification.view.AttendanceRecordSearchView
import com.sydato.android.session_verification.view.waitFor
import com.sydato.android.view.Provider
import com.sydato.backend.BackendServer
import com.sydato.chat.conversation.view.ConversationRecyclerView
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.rest.rest.RetrofitProvider
import com.twilio.chat.Channel
import com.twilio.chat.Message
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start of this code, which has no screen of its own: under Robolectric it plays the app's
 * screens with the stand-ins of stubs/, and prints what the search, a conversation and a sign-in
 * show. Not a test: the test command leaves it out; the README says how to run it.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    /**
     * Built and set up once per instance, so every view below gets a live Context, and the
     * activity's shadow can report the activities started from it.
     */
    private val activity = Robolectric.buildActivity(ObservableActivity::class.java).setup().get()

    /**
     * Reads only attached children. Each row's text comes from the row itself if it is a TextView,
     * else from its record-name or message-body child, and a row with none of these prints
     * [image].
     */
    private fun printRows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }.forEach { row ->
        val text = (row as? TextView ?: row.findViewById(R.id.attendanceRecordName) ?: row.findViewById<TextView?>(R.id.messageBody))?.text
        println("  ${row.javaClass.simpleName}: ${text ?: "[image]"}")
    }

    @Test
    fun run() {
        // Session 7 holds three names; the server lowercases both sides, so "ace" matches
        // "lovelace" and "grace" but not "alan turing", giving Ada Lovelace and Grace Hopper.
        val backend = BackendServer(mapOf(7L to listOf(AttendanceRecordItem(1, "Ada Lovelace"), AttendanceRecordItem(2, "Alan Turing"), AttendanceRecordItem(3, "Grace Hopper"))))
        // Set before the search starts, so its requests go to the local server's free port.
        RetrofitProvider.baseUrl = backend.url
        val search = LayoutInflater.from(activity).inflate(R.layout.view_attendance_record_search, null) as AttendanceRecordSearchView
        // The first argument is the session id seeded above; the delete listener is empty because
        // nothing is deleted here.
        search.init(7, 1, "expo", "space", object : AttendanceRecordItemView.DeleteListener {
            override fun onDelete(record: AttendanceRecordItem) {}
        })
        // Starts true so that waitFor cannot return before the loading listener has reported
        // false.
        var searching = true
        search.searchLoadingListener = { searching = it }
        search.onQueryChanged("ace")
        waitFor { !searching }
        println("Attendance records of session 7 matching \"ace\":")
        printRows(search.findViewById(R.id.searchRecyclerView))
        backend.stop()

        val conversation = ConversationRecyclerView(activity, Robolectric.buildAttributeSet().build())
        conversation.setCurrentUserIdentity("me")
        // Three messages in index order: index 1 has an empty body and the media flag, and index 2
        // is by "me", the identity set above.
        val channel = Channel(listOf(Message("s0", "ada", 0, "Hello!", false), Message("s1", "ada", 1, "", true),
            Message("s2", "me", 2, "Hi Ada", false)))
        var loaded = false
        conversation.setLoadingCompleteListener { loaded = true }
        conversation.setChannel(channel)
        // Comes after setChannel because the channel notifies only the listeners already added
        // when its status changes.
        channel.synchronizationStatus = Channel.SynchronizationStatus.ALL
        waitFor { loaded }
        println("Conversation rows:")
        printRows(conversation)

        // The listener prints only if credentials arrive; the provider's effect checked here is
        // the activity it starts.
        ThirdPartyProvider(activity).getCredentials(object : ProviderListener {
            override fun onCredentialsReceived(provider: Provider, credentials: ThirdPartyAuthCredentials) {
                println("Signed in through ${provider.title}: provider ${credentials.provider}, token ${credentials.accessToken}")
            }

            override fun onCancelled() {}
        })
        // The intent the provider started is taken from the host's shadow and used to build the
        // sign-in activity; the first child of its content view must be the WebView cast below.
        val page = Robolectric.buildActivity(ThirdPartyAuthActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val webView = page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        println("Sign-in page: ${shadowOf(webView).lastLoadedUrl}")
        // Plays the page redirecting to a URL whose fragment carries access_token=example-token,
        // the token the listener above would print.
        shadowOf(webView).webViewClient.onPageStarted(webView, "http://localhost/done#access_token=example-token", null)
    }
}
