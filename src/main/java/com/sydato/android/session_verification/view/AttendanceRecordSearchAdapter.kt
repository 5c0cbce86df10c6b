/*
 * Adapter for attendance-record search results, with one delegate that turns each
 * AttendanceRecordItem into an AttendanceRecordItemView inflated from view_attendance_record_item.
 */
package com.sydato.android.session_verification.view

import com.sydato.android.R
import com.sydato.android.session_verification.models.AttendanceRecordItem
import com.sydato.bindableadapter.BindableViewHolder
import com.sydato.bindableadapter.Delegate
import com.sydato.bindableadapter.DelegateAdapter

class AttendanceRecordSearchAdapter(val guideId: Long, private val deleteListener: AttendanceRecordItemView.DeleteListener) : DelegateAdapter<AttendanceRecordItem>() {

    init {
        // Registered in init so the delegate exists before any item is shown; as the only one it
        // has view type 0.
        registerDelegate(object : Delegate<AttendanceRecordItem, AttendanceRecordItemView>(
            AttendanceRecordItem::class.java,
            AttendanceRecordItemView::class.java,
            R.layout.view_attendance_record_item
        ) {
            override fun onBindViewHolder(holder: BindableViewHolder<AttendanceRecordItem, AttendanceRecordItemView>,
                                          data: AttendanceRecordItem,
                                          position: Int,
                                          count: Int) {
                // super binds the record first, then the row gets the adapter's listener; the row
                // reads the listener only when clicked.
                super.onBindViewHolder(holder, data, position, count)
                holder.itemView.deleteListener = deleteListener
            }
        })
    }
}
