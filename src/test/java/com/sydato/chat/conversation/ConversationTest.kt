/*
 * Robolectric tests for the chat conversation list. They cover loading the last page of a channel
 * once it is synchronized, choosing a row view by author and media, and when avatars show. They
 * also cover bottom padding for the composer and typing indicator, messages confirmed after
 * sending, and older pages loading while scrolling up. The list is never attached to a window, so
 * after idling the main looper each test measures and lays it out by hand at 480 by 800 pixels.
 * The loaded counter counts calls to the loading-complete listener.
 */
package com.sydato.chat.conversation

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.sydato.chat.R
import com.sydato.chat.conversation.messages.BaseMessage
import com.sydato.chat.conversation.view.ConversationRecyclerView
import com.sydato.chat.conversation.view.messages.OurImageMessageView
import com.sydato.chat.conversation.view.messages.OurTextMessageView
import com.sydato.chat.conversation.view.messages.TheirImageMessageView
import com.sydato.chat.conversation.view.messages.TheirTextMessageView
import com.sydato.chat.util.PhotoUploadInProgress
import com.sydato.chat.util.TextMessageInProgress
import com.sydato.util.DimensionUtil
import com.twilio.chat.Channel
import com.twilio.chat.Message
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConversationTest {
    private lateinit var list: ConversationRecyclerView
    private var loaded = 0

    @Before
    fun setUp() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        list = ConversationRecyclerView(activity, Robolectric.buildAttributeSet().build())
        // Messages whose author is "me" become our rows; any other author gives their rows.
        list.setCurrentUserIdentity("me")
        list.setLoadingCompleteListener { loaded++ }
    }

    /**
     * Strings derive from the index: index 3 gives "s3" and body "m3". The author is "them" unless
     * set.
     */
    private fun message(index: Long, author: String = "them", media: Boolean = false) = Message("s$index", author, index, "m$index", media)

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        // Measuring and laying out creates the row views that rows() reads.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
    }

    private fun load(messages: List<Message>) {
        val channel = Channel(messages)
        list.setChannel(channel)
        // Synchronization is set after setChannel, because nothing loads before it.
        channel.synchronizationStatus = Channel.SynchronizationStatus.ALL
        idle()
    }

    private fun rows() = (0 until list.childCount).map { list.getChildAt(it) }

    /**
     * Gives null for items that aren't a BaseMessage, such as rows still in progress.
     */
    private fun indexes() = (0 until list.adapter.itemCount).map { (list.adapter.getItemAt(it) as? BaseMessage)?.messageIndex }

    private fun avatarShown(row: View) = row.findViewById<View>(R.id.avatar).visibility == View.VISIBLE

    private val lastVisible get() = (list.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()

    @Test
    fun loadsTheLastPageOnceSynchronizedIntoRowsByAuthorAndMedia() {
        // 109 messages: indexes 0-104 are their text, 105 their image, 106 our text, 107 our image
        // and 108 their text.
        val channel = Channel((0L..104).map { message(it) } + listOf(message(105, media = true), message(106, "me"), message(107, "me", true), message(108)))
        list.setChannel(channel)
        idle()
        // Nothing loads while the channel is unsynchronized.
        assertEquals(0, loaded)
        channel.synchronizationStatus = Channel.SynchronizationStatus.ALL
        idle()

        assertEquals(1, loaded)
        // The last page holds 100 messages, so 109 minus 100 makes index 9 the first one shown.
        assertEquals((9L..108).toList(), indexes())
        val last = rows().takeLast(5)
        assertEquals(listOf(TheirTextMessageView::class.java, TheirImageMessageView::class.java, OurTextMessageView::class.java,
            OurImageMessageView::class.java, TheirTextMessageView::class.java), last.map { it.javaClass })
        // The avatar marks the end of their run: 104 is followed by their 105, so it is hidden;
        // 105 is followed by ours, so it shows; 108 is the last message.
        assertEquals(listOf(false, true), last.take(2).map { avatarShown(it) })
        assertTrue(avatarShown(last[4]))
        assertEquals("m106", (last[2] as TextView).text.toString())
        // Position 99, the newest of the 100 items, is the last visible one, so the list opened at
        // its bottom.
        assertEquals(99, lastVisible)

        list.onComposerSizeChanged(120)
        list.onTypingIndicatorOffsetChanged(40)
        // Bottom padding is composer height plus typing offset plus 8dp: 120 + 40 + 8dp.
        assertEquals(160 + DimensionUtil.dpToPx(list.context, 8f), list.paddingBottom)
    }

    @Test
    fun addedMessagesAppendOrReplaceTheirRowInProgressAndFollowTheBottom() {
        load(listOf(message(0), message(1)))
        list.addMessage(message(2))
        // Adding message 2 moves the avatar from row 1 to row 2, the new end of their run.
        assertFalse(avatarShown(rows()[1]))
        assertTrue(avatarShown(rows()[2]))
        // Pending text and an uploading image add rows without an index; the text row shows its
        // text at once.
        list.addPendingMessage(TextMessageInProgress("p1", "sending"))
        list.addUploadingImage(PhotoUploadInProgress("p2"))
        assertEquals("sending", (rows()[3] as TextView).text.toString())
        idle()
        // Position 4, the upload row, is the last visible one, so the list followed the bottom.
        assertEquals(4, lastVisible)

        // The later row in progress is confirmed first: it moves before the other
        list.addMessage(Message("p2", "me", 3, "", true))
        // The confirmed message shares the string "p2" with the upload row, which is how the two
        // are matched.
        assertEquals(listOf(0L, 1L, 2L, 3L, null), indexes())
        // The other one sits where its index goes: replaced in place
        list.addMessage(Message("p1", "me", 4, "sent", false))
        assertEquals(listOf(0L, 1L, 2L, 3L, 4L), indexes())
        // The replaced row shows the confirmed body "sent".
        assertEquals("sent", (rows()[4] as TextView).text.toString())

        repeat(20) {
            list.addMessage(message(5L + it))
            idle()
        }
        // 25 items sit at positions 0-24, and after each added message the bottom stays in view.
        assertEquals(24, lastVisible)
    }

    @Test
    fun aConfirmedRowGoesToTheTopWhenNoShownMessageIsOlder() {
        load(listOf(message(5)))
        list.addPendingMessage(TextMessageInProgress("p", "early"))
        list.addMessage(Message("p", "me", 3, "early", false))
        // Index 3 is older than 5, the only message shown, so the confirmed row moves to position
        // 0.
        assertEquals(listOf(3L, 5L), indexes())
    }

    @Test
    fun scrollingUpLoadsOlderPagesOneAtATimeUntilTheFirstMessage() {
        load((0L..249).map { message(it) })
        // Of 250 messages only the last 100 load.
        assertEquals(100, list.adapter.itemCount)
        list.scrollBy(0, -100_000)
        list.scrollBy(0, 10)
        idle()
        // One older page of 100 has loaded, so indexes 50-249 are now shown.
        assertEquals((50L..249).toList(), indexes())

        list.scrollBy(0, -100_000)
        idle()
        // Only 50 messages remained, so this page is short and reaches index 0.
        assertEquals((0L..249).toList(), indexes())
        list.scrollBy(0, -100_000)
        // Once the first message is shown, a further scroll posts no load, and the looper stays
        // idle.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle)
    }
}
