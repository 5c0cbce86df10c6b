package com.sydato.attendees.publicprofile

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.sydato.attendees.R
import com.sydato.attendees.cache.AttendeeCache
import com.sydato.attendees.util.MeetingInviteUtil
import com.sydato.models.User
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.util.ToastUtil

/**
 * Encapsulates a button that can create a meeting with a attendee by clicking it.
 */

class CreateMeetingButtonView: LinearLayout {
    private var guide: Guide? = null
    private var user: User? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The click listener is attached only here, so this works only when the view is inflated
        // from XML.
        setOnClickListener {
            inviteToMeet()
        }
    }

    fun setGuide(guide: Guide?) {
        this.guide = guide
        setVisibility()
    }

    private fun setContent(user: User) {
        this.user = user
        setVisibility()
    }

    fun refresh(user: User) {
        setContent(user)
    }

    private fun inviteToMeet() {
        // Mutable properties are read into locals so the null checks below apply to them.
        val guide = guide
        val userId :Int? = user?.id

        if (guide != null && userId != null) {

            //We invite the attendee to the meeting only if it's in the attendees list.
            val cache = AttendeeCache(context, guide.productIdentifier)
            val attendee = cache.getAttendee(userId)
            // The cache is closed right away because the attendee is only checked for null.
            cache.close()

            if (attendee != null) {
                MeetingInviteUtil.inviteToMeet(context, guide.guideId, userId)
            }
            else {
                //if the attendee isn't in the list then we show a toaster.
                val msg = String.format(context.getString(R.string.ADHOC_SESSION_CANT_INVITE), guide.name)
                ToastUtil.showToastBottom(context, msg)
            }
        }
    }

    private fun setVisibility(){
        // The button is hidden outside a guide, when no guide is set, or on the current user's own
        // profile. If both ids are null, they count as equal.
        visibility = if(GlobalsUtil.isInGuide() && guide != null && GlobalsUtil.CURRENT_USER?.id != user?.id){
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
