/*
 * A list row showing one attendance record, leaving deletion to whoever sets deleteListener.
 */
package com.sydato.android.session_verification.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.sydato.android.R
import com.sydato.android.session_verification.models.AttendanceRecordItem
import com.sydato.bindableadapter.BindableView

/**
 * A row of the attendance-record search: the attendee's name and a delete control.
 */
class AttendanceRecordItemView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), BindableView<AttendanceRecordItem> {
    var deleteListener: DeleteListener? = null

    override fun bind(data: AttendanceRecordItem) {
        findViewById<TextView>(R.id.attendanceRecordName).text = data.name
        // Each bind replaces the click handler with one tied to the new record, so a recycled row
        // never deletes the record it showed before; deleteListener is read at click time, and
        // while it is null a click does nothing.
        findViewById<TextView>(R.id.attendanceRecordDelete).setOnClickListener { deleteListener?.onDelete(data) }
    }

    interface DeleteListener {
        fun onDelete(record: AttendanceRecordItem)
    }
}
