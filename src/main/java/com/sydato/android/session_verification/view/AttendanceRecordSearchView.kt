/*
 * Shows attendance-record search results for one session, fetched through SessionAttendanceApi as
 * the user types. init must run first, because it stores the values used in each request and
 * creates the adapter that the other methods read. Each query change cancels the request still in
 * flight, starts a new one and reports loading through searchLoadingListener. The shared callback
 * then fills the adapter and updates the empty-state panel, while clear and removeRecord change
 * the list locally.
 */
package com.sydato.android.session_verification.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.sydato.android.R
import com.sydato.android.session_verification.models.AttendanceRecordItem
import com.sydato.android.session_verification.util.SessionAttendanceApi
import com.sydato.models.PaginatedResponse
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.component.ComponentProgressIndeterminateOverlay
import com.sydato.ui.component.search.SearchViewPresenter
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AttendanceRecordSearchView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), SearchViewPresenter.SearchListener {
    private var api: SessionAttendanceApi = RetrofitProvider.newBuilderApi(SessionAttendanceApi::class.java)
    /**
     * These stay at -1 and empty until init replaces them.
     */
    private var sessionId: Long = -1
    private var guideId: Long = -1
    private var spaceUid: String = ""
    private var productIdentifier: String = ""

    private lateinit var searchAdapter: AttendanceRecordSearchAdapter

    /**
     * Must be assigned before the first query, because onQueryChanged and the callback invoke it
     * without checking.
     */
    lateinit var searchLoadingListener: (isLoading: Boolean) -> Unit
    /**
     * Holds the request in flight so that a newer query can cancel it, and is null when none is
     * pending.
     */
    private var currentCall: Call<PaginatedResponse<AttendanceRecordItem>>? = null
    private var currentQuery: String? = null

    /**
     * Every search shares this one callback. Each result, except that of a cancelled search,
     * clears currentCall and turns the loading indicator off.
     */
    private val searchCallback = object : Callback<PaginatedResponse<AttendanceRecordItem>> {

        override fun onFailure(call: Call<PaginatedResponse<AttendanceRecordItem>>, t: Throwable) {
            // A search cancelled in onQueryChanged still arrives here, after the newer search has
            // started. It leaves that search's state alone and shows no error snackbar.
            if (call.isCanceled) {
                return
            }
            currentCall = null
            t.printStackTrace()
            searchLoadingListener(false)
            refreshEmptyState(true)
            onUnknownError()
        }

        override fun onResponse(call: Call<PaginatedResponse<AttendanceRecordItem>>, response: Response<PaginatedResponse<AttendanceRecordItem>>) {
            currentCall = null
            searchLoadingListener(false)

            // A non-successful response or a null body only ends loading, and the list and empty
            // state stay as they were.
            if (response.isSuccessful && response.body() != null) {
                searchAdapter.setItems(response.body()!!.results)
                // Passing true picks the no-results text, which is seen only if the returned list
                // was empty.
                refreshEmptyState(true)
            }
        }
    }

    override fun onBack() {
        // no-op
    }

    override fun onClear() {
        clear()
    }

    override fun onQueryChanged(newQuery: String) {
        // Only the newest query may fill the list, so the previous request is cancelled before the
        // next one starts.
        if (currentCall != null) {
            currentCall!!.cancel()
            currentCall = null
        }
        currentQuery = newQuery
        currentCall = api.searchAttendanceRecordForSession(productIdentifier, sessionId, newQuery, spaceUid)
        currentCall!!.enqueue(searchCallback)
        searchLoadingListener(true)
    }

    override fun onQuerySubmitted(newQuery: String) {
        onQueryChanged(newQuery)
    }

    private fun onUnknownError() {
        Snackbar.make(this, R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN, Snackbar.LENGTH_SHORT).show()
    }

    fun removeRecord(record: AttendanceRecordItem){
        searchAdapter.removeItem(record)

        // The local removal shows at once, and re-running the query then reloads the list from the
        // server. After clear, currentQuery is null, and an empty query is also skipped, so
        // nothing is reloaded in either case.
        currentQuery?.let {
            if(!it.isNullOrEmpty()){
                onQueryChanged(it)
            }
        }
    }

    private fun refreshEmptyState(isSearchEmpty: Boolean) {
        // Visibility depends only on the adapter's item count, and the flag only picks the text.
        // For example, clear() empties the adapter and passes false, so the panel shows the search
        // description, while a search returning zero items shows the no-results text.
        findViewById<FrameLayout>(R.id.searchEmptyState).visibility = if (searchAdapter.itemCount == 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.searchEmptyStateText).setText(if (isSearchEmpty) R.string.NO_SEARCH_RESULTS else R.string.ATTENDANCE_RECORD_SEARCH_DESCRIPTION)
    }

    fun clear() {
        currentQuery = null
        searchAdapter.clear()
        refreshEmptyState(false)
    }

    fun init(sessionId: Long, guideId: Long, productIdentifier: String, spaceUid: String, deleteListener: AttendanceRecordItemView.DeleteListener) {
        this.sessionId = sessionId
        this.guideId = guideId
        this.spaceUid = spaceUid
        this.productIdentifier = productIdentifier
        // guideId goes to the adapter, and the other values are used only to build search
        // requests.
        this.searchAdapter = AttendanceRecordSearchAdapter(guideId, deleteListener)
        findViewById<GuidebookRecyclerView>(R.id.searchRecyclerView).adapter = searchAdapter
        findViewById<GuidebookRecyclerView>(R.id.searchRecyclerView).layoutManager = LinearLayoutManager(context)
    }

    /**
     * Drives the overlay inside this view and is separate from searchLoadingListener, which this
     * class calls but does not connect to setLoading.
     */
    fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            findViewById<ComponentProgressIndeterminateOverlay>(R.id.searchLoading).show()
        } else {
            findViewById<ComponentProgressIndeterminateOverlay>(R.id.searchLoading).hide()
        }
    }
}
