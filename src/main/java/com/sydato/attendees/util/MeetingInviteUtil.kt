/*
 * Holds the Retrofit API for meeting invites and a helper that fires the request asynchronously;
 * the result surfaces only as a toast, with nothing returned to the caller.
 */
package com.sydato.attendees.util

import android.content.Context
import com.sydato.attendees.R
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.util.ToastUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.POST
import retrofit2.http.Path

object MeetingInviteUtil {
    interface MeetingInviteApi {
        /**
         * guideId and userId fill the path; the Unit body type means any response content is
         * ignored.
         */
        @POST("api/guides/{guideId}/attendees/{userId}/meeting-invites/")
        fun inviteToMeet(@Path("guideId") guideId: Int, @Path("userId") userId: Int): Call<Unit>
    }

    /**
     * Sends the invitation to the backend and says the outcome in a toast.
     */
    fun inviteToMeet(context: Context, guideId: Int, userId: Int) {
        // enqueue returns at once; the callback keeps hold of context until the request ends.
        RetrofitProvider.newBuilderApi(MeetingInviteApi::class.java).inviteToMeet(guideId, userId).enqueue(object : Callback<Unit> {
            override fun onResponse(call: Call<Unit>, response: Response<Unit>) {
                // Any non-2xx status shows the same generic error as a network failure.
                ToastUtil.showToastBottom(context, context.getString(
                    if (response.isSuccessful) R.string.MEETING_INVITE_SENT else R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN))
            }

            // Reached when no HTTP response arrives or it can't be handled, as when there is no
            // network.
            override fun onFailure(call: Call<Unit>, t: Throwable) {
                ToastUtil.showToastBottom(context, context.getString(R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN))
            }
        })
    }
}
