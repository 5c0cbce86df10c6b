/*
 * Stores User objects through the cache base, running the version check at construction before
 * first use.
 */
package com.sydato.attendees.cache

import android.content.Context
import com.sydato.models.User
import com.sydato.persistence.cache.GuideSpecificCache

/**
 * The attendees of a guide, keyed by user id.
 */
class AttendeeCache(context: Context, productIdentifier: String) : GuideSpecificCache(context, DB_NAME, productIdentifier, null) {
    companion object {
        private const val DB_NAME = "attendees"
    }

    init {
        // Runs Cache.init after the superclass constructor; with version 0 and
        // shouldClearOnUpgrade true, a store marked with another version loses this cache's items
        // and metadata.
        init()
    }

    /**
     * Only User objects may be written; any other object fails the cast.
     */
    override fun generateKey(`object`: Any): String = (`object` as User).id.toString()

    override fun getLatestDbVersion(): Int = 0

    override fun shouldClearOnUpgrade(): Boolean = true

    override fun migrate(oldVersion: Int, newVersion: Int) {}

    /**
     * Builds the same dbName:key form that write uses, so id 42 finds the user written with id 42.
     */
    fun getAttendee(id: Int): User? = read("$dbName:$id", User::class.java)
}
