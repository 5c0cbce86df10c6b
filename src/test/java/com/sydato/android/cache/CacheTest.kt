/*
 * Robolectric tests that write through each cache's public methods and read back what it keeps.
 * They cover activity feed events, album photos with the signed-in user's likes, the current user,
 * feed cards per guide and per session, likes and who-liked lists keyed by type, and a Cache
 * subclass whose version changes. Signing in means setting both the session's logged-in flag and
 * the global current user, which the like lookups need. After each test a CurrentUserCache is
 * built only to close it.
 */
package com.sydato.android.cache

import android.content.Context
import com.sydato.android.rest.response.GetFeedActivityListResponse
import com.sydato.models.AlbumPhoto
import com.sydato.models.Like
import com.sydato.models.User
import com.sydato.models.WhoLiked
import com.sydato.models.feed.ActivityFeedEvent
import com.sydato.models.feed.card.FeedCard
import com.sydato.models.feed.card.Posting
import com.sydato.persistence.BaseSessionState
import com.sydato.persistence.cache.Cache
import com.sydato.persistence.util.GlobalsUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class CacheTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @After
    fun closeStore() {
        // Runs after every test, whether it passed or failed.
        CurrentUserCache(context).close()
    }

    /**
     * Both values are set, because the like-cache lookup returns null when either is missing.
     */
    private fun signIn(userId: Int) {
        BaseSessionState.getInstance().isUserLoggedIn = true
        GlobalsUtil.CURRENT_USER = User(userId)
    }

    @Test
    fun activityFeedEventsAreReplacedReadNewestFirstAndMarkedRead() {
        // Starts empty: no unread events and no time recorded for the latest fetch.
        val cache = ActivityFeedEventCache(context, 7)
        assertEquals(0, cache.getNumUnread())
        assertNull(cache.getLatestAlertFetchedTime())
        val older = ActivityFeedEvent("a", Date(1000))
        val newer = ActivityFeedEvent("b", Date(2000))
        // Two events are written with dates 1000 ms and 2000 ms, and the unread count is then set
        // by hand to 2.
        assertTrue(cache.updateCache(GetFeedActivityListResponse(listOf(older, newer))))
        cache.setNumUnread(2)
        // An empty list still counts as success and keeps the events already written; a null
        // response or a null list returns false.
        assertTrue(cache.updateCache(GetFeedActivityListResponse(emptyList())))
        assertFalse(cache.updateCache(null))
        assertFalse(cache.updateCache(GetFeedActivityListResponse(null)))
        // Events come back newest first: "b" at 2000 ms comes before "a" at 1000 ms, although "b"
        // was written second.
        assertEquals(listOf("b", "a"), cache.getActivityFeedEvents().map { it.documentToken })
        assertEquals(2, cache.getNumUnread())

        // Marks every event as read, sets the unread count to 0 and records a fetch time, which
        // was null before.
        cache.markAllAsRead()
        assertTrue(cache.getActivityFeedEvents().all { it.isRead })
        assertEquals(0, cache.getNumUnread())
        assertNotNull(cache.getLatestAlertFetchedTime())
        // Removing by the event object returns true when it was found, leaving only "a".
        assertTrue(cache.removeEvent(newer))
        assertEquals(listOf("a"), cache.getActivityFeedEvents().map { it.documentToken })
    }

    @Test
    fun albumPhotosCarryTheirAlbumAndTheSignedInUsersLikes() {
        // User 5 signs in and likes album photo 2 through a LikeCache for user 5, which the photo
        // cache consults.
        signIn(5)
        LikeCache(context, 5).write(listOf(Like("album_photo", 2, true)))
        val cache = AlbumPhotoCache(context, 3)
        // The null entry is skipped. Photos come back as 2 then 1, each with album 3, and only
        // photo 2 is marked liked.
        cache.updateCache(listOf(AlbumPhoto(1), null, AlbumPhoto(2)), true)
        assertEquals(listOf(2, 1), cache.getPhotos().map { it.id })
        assertEquals(listOf(true, false), cache.getPhotos().map { it.isLiked })
        assertEquals(3, cache.getPhoto(2).albumId)

        // After all likes are deleted, updateCache(true) must refresh the flags of the stored
        // photos, so photo 2 is no longer liked.
        LikeCache(context, 5).deleteAll()
        cache.updateCache(true)
        assertFalse(cache.getPhoto(2).isLiked)
    }

    @Test
    fun currentUserIsTheOneWritten() {
        // An empty store has no current user. The write takes the REST-model User, not the models
        // one, and the written entry is returned.
        val cache = CurrentUserCache(context)
        assertNull(cache.getCurrentUser())
        cache.write(listOf(com.sydato.android.rest.model.User(9)))
        assertEquals(9, cache.getCurrentUser().id)
    }

    @Test
    fun feedCardsAreReadAsTheirTypeApartPerSessionAndNotAmongMetadata() {
        // Guide "g1" gets two postings and one anonymous card of type "poll"; then a comment time
        // is stored for session 55.
        val feed = FeedCache(context, "g1")
        feed.write(listOf(Posting(1.0, 11), Posting(2.0, 12), object : FeedCard(3.0, "poll") {}))
        feed.updateLastTimeCommentsUpdated(55)
        // Only the two postings come back, 12 before 11; neither the anonymous card nor the
        // comment-time record appears among the cards.
        assertEquals(listOf(12, 11), feed.getCards().map { (it as Posting).id })
        assertEquals(12, (feed.getPosting(12) as Posting).id)
        assertNull(feed.getPosting(99))
        // Comment times are kept per session: session 55 has one, and session 56 reads 0.
        assertTrue(feed.getLastTimeCommentsUpdated(55) > 0)
        assertEquals(0, feed.getLastTimeCommentsUpdated(56))

        // A session's discussion cache for the same guide starts empty and is kept apart: writing
        // posting 13 there leaves the feed's card count at 2.
        val discussion = FeedSessionDiscussionCache(context, "g1", 55)
        assertTrue(discussion.getCards().isEmpty())
        discussion.write(listOf(Posting(4.0, 13)))
        assertEquals(listOf(13), discussion.getCards().map { (it as Posting).id })
        assertEquals(2, feed.getCards().size)
    }

    @Test
    fun likesAreTheSignedInUsersAndFoundByTheKeyTheyWereStoredUnder() {
        // The lookup needs both the logged-in flag and a current user, and returns null when
        // either is missing.
        BaseSessionState.getInstance().isUserLoggedIn = false
        assertNull(LikeCache.getLikeCacheForCurrentUser(context))
        signIn(5)
        GlobalsUtil.CURRENT_USER = null
        assertNull(LikeCache.getLikeCacheForCurrentUser(context))

        signIn(5)
        val likes = LikeCache.getLikeCacheForCurrentUser(context)!!
        // Likes are keyed by type and id, so posting 12 (liked) and album photo 12 (not liked) are
        // separate entries.
        likes.write(listOf(Like("posting", 12, true), Like("album_photo", 12, false)))
        assertTrue(likes.isLiked(Posting(1.0, 12)))
        assertFalse(likes.isLiked(AlbumPhoto(12)))
        // getLike finds the not-liked entry even though isLiked is false for it; an unknown id
        // gives null.
        assertNotNull(likes.getLike(AlbumPhoto(12)))
        assertNull(likes.getLike(Posting(1.0, 13)))
    }

    @Test
    fun whoLikedAndWhenItWasCheckedKeepTheirTypes() {
        // Who-liked lists are keyed by type and id too: posting 12 matches, but album photo 12
        // does not.
        val cache = WhoLikedCache(context, "g1")
        cache.write(listOf(WhoLiked("posting", 12, listOf(User(1), User(2)))))
        assertEquals(listOf(1, 2), cache.getWhoHasLiked(Posting(1.0, 12)).users.map { it.id })
        assertNull(cache.getWhoHasLiked(AlbumPhoto(12)))
        // The check time reads 0 until updateLastTimeChecked stores one.
        assertEquals(0, cache.getLastTimeChecked(12))
        cache.updateLastTimeChecked(12)
        assertTrue(cache.getLastTimeChecked(12) > 0)
        // After the reset, both the raw metadata under "last_update_check_ms:12" and
        // getLastTimeChecked read 0.
        cache.resetLastTimeUpdated(12)
        assertEquals(0, cache.readMetadata("last_update_check_ms:12"))
        assertEquals(0, cache.getLastTimeChecked(12))
    }

    /**
     * A minimal Cache whose version comes from the constructor and which clears on upgrade; each
     * object's key is its toString.
     */
    private class VersionedCache(context: Context, private val version: Int) : Cache(context, "versioned") {
        init {
            // Runs after version is assigned; during Cache's constructor the field would still
            // read 0.
            init()
        }

        override fun generateKey(`object`: Any) = `object`.toString()
        override fun getLatestDbVersion() = version
        override fun shouldClearOnUpgrade() = true
        override fun migrate(oldVersion: Int, newVersion: Int) {}
    }

    @Test
    fun aChangedDbVersionClearsTheStore() {
        // The store name "versioned" is the same each time: version 1 reads "a" back, while
        // version 2 finds the store cleared.
        VersionedCache(context, 1).write(listOf("a"))
        assertEquals(listOf("a"), VersionedCache(context, 1).readAll(String::class.java))
        assertEquals(emptyList<String>(), VersionedCache(context, 2).readAll(String::class.java))
    }
}
