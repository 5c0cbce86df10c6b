/*
 * Robolectric tests for the attendance-record search view, the QR scanner's flash toggle and the
 * button that invites a user to meet. Before each test a local BackendServer is seeded with three
 * records under key 7, and RetrofitProvider is pointed at it. Answers arrive on other threads and
 * reach the views through the main looper, so the tests poll with waitFor. Each search adds true
 * and then false to the loading list, so its size shows how many searches have started and ended.
 */
package com.sydato.android.session_verification.view

import android.app.Activity
import android.content.pm.PackageManager
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sydato.android.R
import com.sydato.android.qrscanner.QRScannerView
import com.sydato.android.session_verification.models.AttendanceRecordItem
import com.sydato.attendees.cache.AttendeeCache
import com.sydato.attendees.publicprofile.CreateMeetingButtonView
import com.sydato.backend.BackendServer
import com.sydato.models.User
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.rest.rest.RetrofitProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowToast

/** Runs the main looper until the condition holds, as answers come from other threads. */
fun waitFor(condition: () -> Boolean) {
    // Gives up after 10 seconds with an IllegalStateException; the condition is checked first, so
    // one that already holds returns without sleeping or idling.
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        Thread.sleep(10)
        // Idling runs the callbacks posted to the main looper, which is where Retrofit delivers
        // its answers.
        shadowOf(Looper.getMainLooper()).idle()
    }
}

@RunWith(RobolectricTestRunner::class)
class ViewsTest {
    private lateinit var backend: BackendServer
    private lateinit var activity: Activity
    private val loading = ArrayList<Boolean>()
    private val deleted = ArrayList<AttendanceRecordItem>()
    /**
     * Kept as a field so the deleted record can be compared with, and later removed as, the same
     * object.
     */
    private val ada = AttendanceRecordItem(1, "Ada Lovelace")

    @Before
    fun setUp() {
        backend = BackendServer(mapOf(7L to listOf(ada, AttendanceRecordItem(2, "Alan Turing"), AttendanceRecordItem(3, "Grace Hopper"))))
        // Views must build their services after this line, because RetrofitProvider reads baseUrl
        // when a service is built.
        RetrofitProvider.baseUrl = backend.url
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    private fun searchView(): AttendanceRecordSearchView {
        // Inflated with no parent. Init is given 7, the key the backend holds records under, plus
        // a delete listener that records what it receives.
        val view = LayoutInflater.from(activity).inflate(R.layout.view_attendance_record_search, null) as AttendanceRecordSearchView
        view.init(7, 1, "expo", "space", object : AttendanceRecordItemView.DeleteListener {
            override fun onDelete(record: AttendanceRecordItem) {
                deleted.add(record)
            }
        })
        // Each search adds true when it starts and false when it ends, so two entries mark one
        // finished search.
        view.searchLoadingListener = { loading.add(it) }
        return view
    }

    private fun AttendanceRecordSearchView.rows(): List<View> {
        val list = findViewById<RecyclerView>(R.id.searchRecyclerView)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun AttendanceRecordSearchView.names() = rows().map { it.findViewById<TextView>(R.id.attendanceRecordName).text.toString() }

    /**
     * Returns null while the empty state is hidden, and its text otherwise.
     */
    private fun AttendanceRecordSearchView.emptyText() =
        if (findViewById<View>(R.id.searchEmptyState).visibility == View.VISIBLE) findViewById<TextView>(R.id.searchEmptyStateText).text.toString() else null

    @Test
    fun searchListsTheSessionsMatchingRecordsAndRemovesThem() {
        val view = searchView()
        // "ace" should match records 1 and 3 of the three, with loading going true then false.
        view.onQueryChanged("ace")
        waitFor { loading.size == 2 }
        assertEquals(listOf(true, false), loading)
        assertEquals(listOf("Ada Lovelace", "Grace Hopper"), view.names())
        assertNull(view.emptyText())

        // Delete in a row only reports to the listener; the row stays until removeRecord is
        // called.
        view.rows()[0].findViewById<View>(R.id.attendanceRecordDelete).performClick()
        assertEquals(listOf(ada), deleted)
        // removeRecord drops the row at once and searches again with the current query, which
        // brings the loading list to 4 entries.
        view.removeRecord(ada)
        assertEquals(listOf("Grace Hopper"), view.names())
        waitFor { loading.size == 4 }

        // Submitting also runs a search, bringing the list to 6 entries; with no match the empty
        // state says "No results found".
        view.onQuerySubmitted("zzz")
        waitFor { loading.size == 6 }
        assertEquals("No results found", view.emptyText())
        // After clear, the empty state shows the prompt text instead.
        view.clear()
        assertEquals("Search the attendees of this session by name", view.emptyText())
        // setLoading shows or hides the spinner directly, without a search.
        view.setLoading(true)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.searchLoading).visibility)
        view.setLoading(false)
        assertEquals(View.GONE, view.findViewById<View>(R.id.searchLoading).visibility)
    }

    @Test
    fun aNewerQueryCancelsTheOlderWithoutAnErrorButAFailedCallShowsOne() {
        val view = searchView()
        // Two queries in a row: the first call is cancelled, so loading reads true, true, false,
        // and the cancellation shows no error toast.
        view.onQueryChanged("ace")
        view.onQueryChanged("alan")
        waitFor { loading.size >= 3 }
        // Waits a further 300 ms and idles, so a late callback from the cancelled call would show
        // up in the assertions.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(true, true, false), loading)
        assertEquals(listOf("Alan Turing"), view.names())
        assertNull(ShadowToast.getTextOfLatestToast())

        // With the backend stopped the call fails. One search adds true and false (5 entries), and
        // the generic error toast appears.
        backend.stop()
        view.onQueryChanged("grace")
        waitFor { loading.size == 5 }
        assertEquals("An unknown error occurred. Please try again.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anUnsuccessfulResponseLeavesTheListAndRemoveAfterClearRunsNoSearch() {
        // A path the backend doesn't serve gives an unsuccessful response; it is set before the
        // view is built.
        RetrofitProvider.baseUrl = backend.url + "missing/"
        val view = searchView()
        view.onQueryChanged("ace")
        waitFor { loading.size == 2 }
        // The unsuccessful answer leaves the prompt in place and shows no toast.
        assertEquals("Search the attendees of this session by name", view.emptyText())
        assertNull(ShadowToast.getTextOfLatestToast())

        view.clear()
        // After clear there is no query, so removeRecord starts no search and the list stays at 2
        // entries.
        view.removeRecord(ada)
        assertEquals(2, loading.size)
    }

    @Test
    fun flashToggleShowsOnlyWithAFlashAndSwitchesTheTorch() {
        val attrs = Robolectric.buildAttributeSet().build()
        // The toggle starts hidden.
        val toggle = FlashToggleView(activity, attrs)
        assertEquals(View.GONE, toggle.visibility)
        // With no camera registered yet, giving the toggle a scanner leaves it hidden.
        val scanner = QRScannerView(activity, attrs)
        toggle.qrScannerView = scanner
        assertEquals(View.GONE, toggle.visibility)

        val cameras = activity.getSystemService(CameraManager::class.java)
        // Adds camera "0" with default characteristics and declares the flash feature.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        shadowOf(activity.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true)
        // Assigning the same scanner again runs the check anew, which now shows the toggle.
        toggle.qrScannerView = scanner
        assertEquals(View.VISIBLE, toggle.visibility)
        assertEquals("Turn flash on", toggle.contentDescription)
        // A click turns on camera "0"'s torch and flips the description to the "off" wording.
        toggle.performClick()
        assertTrue(shadowOf(cameras).getTorchMode("0"))
        assertEquals("Turn flash off", toggle.contentDescription)
    }

    private fun meetingButton(user: User): CreateMeetingButtonView {
        // Built from the attendees module's layout, then given guide 4 and refreshed for the
        // profile being shown.
        val button = LayoutInflater.from(activity).inflate(com.sydato.attendees.R.layout.view_create_meeting_button, null) as CreateMeetingButtonView
        button.setGuide(Guide(4, "expo", "Expo"))
        button.refresh(user)
        return button
    }

    @Test
    fun meetingButtonInvitesOnlyTheGuidesAttendees() {
        // The viewer is user 1 in guide 4. User 2 is written to the attendee cache under "expo",
        // the guide's product identifier.
        GlobalsUtil.CURRENT_USER = User(1)
        GlobalsUtil.CURRENT_GUIDE = Guide(4, "expo", "Expo")
        AttendeeCache(activity, "expo").write(listOf(User(2)))
        val button = meetingButton(User(2))
        assertEquals(View.VISIBLE, button.visibility)
        // The click sends an invitation the backend records as "4:2", guide 4 and user 2; the test
        // then waits for the success toast.
        button.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Invitation sent", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("4:2"), backend.invitations)

        // User 3 isn't cached as an attendee, so the click shows the refusal naming the guide
        // right away, with no wait.
        meetingButton(User(3)).performClick()
        assertEquals("Only attendees of Expo can be invited to meet.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun meetingButtonIsHiddenOnOwnProfileAndOutsideAGuide() {
        GlobalsUtil.CURRENT_USER = User(1)
        GlobalsUtil.CURRENT_GUIDE = Guide(4, "expo", "Expo")
        // Hidden on the viewer's own profile, and hidden for anyone when no guide is open.
        assertEquals(View.GONE, meetingButton(User(1)).visibility)
        GlobalsUtil.CURRENT_GUIDE = null
        assertEquals(View.GONE, meetingButton(User(2)).visibility)
    }
}
