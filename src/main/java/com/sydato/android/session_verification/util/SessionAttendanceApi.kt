/*
 * Retrofit interface for searching a session's attendance records.
 */
package com.sydato.android.session_verification.util

import com.sydato.android.session_verification.models.AttendanceRecordItem
import com.sydato.models.PaginatedResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface SessionAttendanceApi {
    /**
     * productIdentifier and sessionId fill the path; query and spaceUid go out as the search and
     * space_uid query parameters. The Call sends nothing until executed or enqueued.
     */
    @GET("api/guides/{productIdentifier}/sessions/{sessionId}/attendance-records/")
    fun searchAttendanceRecordForSession(@Path("productIdentifier") productIdentifier: String,
                                         @Path("sessionId") sessionId: Long,
                                         @Query("search") query: String,
                                         @Query("space_uid") spaceUid: String): Call<PaginatedResponse<AttendanceRecordItem>>
}
