package com.sydato.android.session_verification.models

/**
 * An attendee's record of attending a session.
 */
data class AttendanceRecordItem(val id: Long, val name: String)
