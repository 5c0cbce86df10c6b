/*
 * Shows one chat channel's messages bottom-up and pages older ones in as the user scrolls toward
 * the top. setCurrentUserIdentity must be called before setChannel. setChannel runs fetchMessages,
 * which waits for full synchronization and then loads the last loadCount messages. Only then does
 * it create the adapter with that identity, attach the scroll listener and jump to the end. Until
 * that first load succeeds the lateinit adapter is unset, so the public add and scroll methods
 * depend on it having finished. Bottom padding follows the composer height plus the typing
 * indicator offset so the newest row stays above both.
 */
package com.sydato.chat.conversation.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydato.chat.conversation.ConversationAdapter
import com.sydato.chat.conversation.messages.BaseMessage
import com.sydato.chat.conversationlist.EmptyChannelListener
import com.sydato.chat.util.PhotoUploadInProgress
import com.sydato.chat.util.TextMessageInProgress
import com.sydato.util.DimensionUtil
import com.sydato.util.KeyboardUtil
import com.twilio.chat.CallbackListener
import com.twilio.chat.Channel
import com.twilio.chat.ErrorInfo
import com.twilio.chat.Message

class ConversationRecyclerView(context: Context, attrs: AttributeSet): RecyclerView(context, attrs) {

    companion object {
        /**
         * Page size for both the initial load and each older page.
         */
        const val loadCount = 100
        /**
         * Paging starts once the first visible row is fewer than this many rows from the top.
         */
        const val loadThreshold = 10
    }

    /**
     * Assigned only when the initial load succeeds; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var adapter: ConversationAdapter
    private lateinit var channel: Channel
    private var composerHeight = 0
    private lateinit var currentUserIdentity: String
    /**
     * 8dp in pixels, used as the top padding and added to the bottom padding.
     */
    private val bottomPadding = DimensionUtil.dpToPx(context, 8f)
    private var onComplete: (() -> Unit)? = null
    private var typingIndicatorOffset = 0
    var errorListener: ((ErrorInfo) -> Unit)? = null

    init {
        layoutManager = LinearLayoutManager(context).apply {
            // Rows fill from the bottom, so a short conversation sits next to the composer.
            stackFromEnd = true
        }

        // At construction composerHeight and typingIndicatorOffset are 0, so top and bottom
        // padding are both bottomPadding.
        updatePadding()
    }

    private fun attachScrollListener() {
        addOnScrollListener(OnScrollListener())
    }

    private fun fetchMessages() {
        // Wait until the channel is fully synchronized before loading messages
        if (channel.synchronizationStatus != Channel.SynchronizationStatus.ALL) {
            channel.addListener(object: EmptyChannelListener() {
                override fun onSynchronizationChanged(channel: Channel) {
                    if (channel.synchronizationStatus == Channel.SynchronizationStatus.ALL) {
                        // The listener is removed before retrying so it fires once; the retry then
                        // passes the synchronization check.
                        channel.removeListener(this)
                        fetchMessages()
                    }
                }
            })

            return
        }

        channel.messages.getLastMessages(loadCount, object: CallbackListener<List<Message>>() {
            override fun onError(errorInfo: ErrorInfo) {
                errorListener?.invoke(errorInfo)
            }

            override fun onSuccess(messages: List<Message>) {
                // The adapter and scroll listener are created only here, so paging never starts
                // before the first page is in.
                initAdapter()
                attachScrollListener()
                adapter.addMessages(messages)
                scrollToPosition(adapter.itemCount - 1)
                onComplete?.invoke()
            }
        })

    }

    private fun initAdapter() {
        adapter = ConversationAdapter(currentUserIdentity)
        setAdapter(adapter)
    }

    fun addMessage(message: Message) {
        // Measured before the change: if the last row was visible, the view follows the new
        // message; otherwise the user's position is kept. Example: with 50 rows and the last
        // visible at 49, it scrolls.
        val scrolledToBottom = (layoutManager as LinearLayoutManager).findLastVisibleItemPosition() == adapter.itemCount - 1

        // A matching sid means this is the server's copy of a local pending row, so it replaces
        // that row instead of duplicating it.
        if (adapter.hasMessageInProgressWithSid(message.sid)) {
            adapter.replaceMessage(message)
        } else {
            adapter.addMessage(message)
        }

        if (scrolledToBottom) {
            scrollToBottom()
        }
    }

    fun addPendingMessage(pendingMessage: TextMessageInProgress) {
        adapter.addMessageInProgress(pendingMessage)
    }

    fun addUploadingImage(uploadInProgress: PhotoUploadInProgress) {
        adapter.addUploadInProgress(uploadInProgress)
    }

    fun onComposerSizeChanged(height: Int) {
        composerHeight = height
        updatePadding()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Size changes can arrive before the first load has created the adapter.
        if (!this::adapter.isInitialized) {
            return
        }

        // View shrank (e.g. keyboard opened): keep the latest message visible
        if (oldh > h) {
            scrollToBottom()
        }
    }

    fun onTypingIndicatorOffsetChanged(offset: Int) {
        typingIndicatorOffset = offset
        updatePadding()
    }

    fun scrollToBottom() {
        if (adapter.itemCount > 0) {
            smoothScrollToPosition(adapter.itemCount - 1)
        }
    }

    fun setChannel(channel: Channel) {
        this.channel = channel
        fetchMessages()
    }

    fun setCurrentUserIdentity(identity: String) {
        currentUserIdentity = identity
    }

    fun setLoadingCompleteListener(callback: () -> Unit) {
        onComplete = callback
    }

    private fun updatePadding() {
        // Example: composer 120, offset 40 and bottomPadding 16 give top padding 16 and bottom
        // padding 176.
        setPadding(0, bottomPadding, 0, composerHeight + typingIndicatorOffset + bottomPadding)
    }

    inner class OnScrollListener: RecyclerView.OnScrollListener() {

        /**
         * Blocks further requests while a page is pending; it is cleared on both success and
         * error.
         */
        var isLoadingNextPage = false

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            if (dy < 0) {
                // dy < 0 means scrolling toward older messages; the cast requires the view's
                // context to be an Activity.
                KeyboardUtil.hideKeyboard(context as Activity)
            }

            val layoutManager = layoutManager as LinearLayoutManager
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

            // Near the top: load the page of messages older than the oldest one shown
            if (firstVisibleItemPosition < loadThreshold && !isLoadingNextPage && adapter.itemCount > 0) {
                var oldestMessage: BaseMessage? = null

                // Row 0 may be an in-progress row, so the loop below looks further down for the
                // first real message.
                val item = adapter.getItemAt(0)
                if (item is BaseMessage) {
                    oldestMessage = item

                } else if (adapter.itemCount > 0) {
                    for (i in 1 until adapter.itemCount) {
                        val item = adapter.getItemAt(i)
                        if (item is BaseMessage) {
                            oldestMessage = item
                            break
                        }
                    }

                } else {
                    return
                }

                // An oldest index of 0 is treated as the start of the channel, so no earlier page
                // is requested.
                if (oldestMessage != null && oldestMessage.messageIndex != 0L) {
                    isLoadingNextPage = true
                    channel.messages.getMessagesBefore(oldestMessage.messageIndex, loadCount, object: CallbackListener<List<Message>>() {
                        override fun onError(errorInfo: ErrorInfo) {
                            isLoadingNextPage = false
                            errorListener?.invoke(errorInfo)
                        }

                        override fun onSuccess(messages: List<Message>) {
                            // The older page goes above everything currently shown, keeping its
                            // own order.
                            adapter.addMessages(0, messages)
                            isLoadingNextPage = false
                        }
                    })
                }
            }
        }
    }

    interface ErrorListener {
        fun onError(errorInfo: ErrorInfo)
    }
}
