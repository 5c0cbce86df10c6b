/*
 * Turns chat messages into rows of a conversation list. Each incoming Message goes through
 * MessageFactory, which uses the current user's identity to pick an item type. The delegates
 * registered in init then map each item type to a view class and a layout. Locally created
 * in-progress rows, for pending text and uploading photos, sit in the same list and are keyed by
 * sid. When the server's copy of one arrives, replaceMessage swaps it in at the position set by
 * its message index. The other party's avatar shows only on the last row of a run of their
 * messages, so the neighbouring row is rebound when one of theirs is added.
 */
package com.sydato.chat.conversation

import com.sydato.bindableadapter.BindableAdapter
import com.sydato.bindableadapter.BindableViewHolder
import com.sydato.bindableadapter.Delegate
import com.sydato.bindableadapter.DelegateAdapter
import com.sydato.chat.R
import com.sydato.chat.conversation.messages.BaseConversationItem
import com.sydato.chat.conversation.messages.BaseMessage
import com.sydato.chat.conversation.messages.MessageFactory
import com.sydato.chat.conversation.messages.OurImageMessage
import com.sydato.chat.conversation.messages.OurImageMessageInProgress
import com.sydato.chat.conversation.messages.OurTextMessage
import com.sydato.chat.conversation.messages.OurTextMessageInProgress
import com.sydato.chat.conversation.messages.TheirImageMessage
import com.sydato.chat.conversation.messages.TheirTextMessage
import com.sydato.chat.conversation.view.messages.OurImageMessageInProgressView
import com.sydato.chat.conversation.view.messages.OurImageMessageView
import com.sydato.chat.conversation.view.messages.OurTextMessageInProgressView
import com.sydato.chat.conversation.view.messages.OurTextMessageView
import com.sydato.chat.conversation.view.messages.TheirImageMessageView
import com.sydato.chat.conversation.view.messages.TheirTextMessageView
import com.sydato.chat.util.PhotoUploadInProgress
import com.sydato.chat.util.TextMessageInProgress
import com.twilio.chat.Message

/**
 * currentUserIdentity is compared against Message.author to decide whether a message is ours.
 */
class ConversationAdapter(val currentUserIdentity: String): DelegateAdapter<BaseConversationItem>(), BindableAdapter.DiffDelegate<Message> {

    /**
     * One factory serves every add and replace path, so all rows are built against the same
     * identity.
     */
    private val messageFactory = MessageFactory(currentUserIdentity)

    init {
        // Our own messages need no per-position logic, so a plain Delegate is registered for them.
        registerDelegate(Delegate(OurTextMessage::class.java, OurTextMessageView::class.java, R.layout.view_our_text_message))

        registerDelegate(object: Delegate<TheirTextMessage, TheirTextMessageView>(
            TheirTextMessage::class.java,
            TheirTextMessageView::class.java,
            R.layout.view_their_text_message
        ) {
            override fun onBindViewHolder(holder: BindableViewHolder<TheirTextMessage, TheirTextMessageView>,
                                          data: TheirTextMessage,
                                          position: Int,
                                          count: Int) {
                super.onBindViewHolder(holder, data, position, count)

                // Only the last message of a run of their messages shows the avatar
                if (position == count - 1 || getItemAt(position + 1).isOurs) {
                    // Example: for rows [theirs, theirs, ours], row 0 sees theirs next and hides
                    // the avatar, while row 1 sees ours next and shows it. The last row (position
                    // == count - 1) always shows it, and that test is checked first so
                    // getItemAt(position + 1) never reads past the end.
                    holder.itemView.setAvatarVisible(true)
                } else {
                    holder.itemView.setAvatarVisible(false)
                }
            }
        })

        registerDelegate(Delegate(OurImageMessage::class.java, OurImageMessageView::class.java, R.layout.view_our_image_message))
        // Same avatar rule as the text delegate, applied to their image messages.
        registerDelegate(object: Delegate<TheirImageMessage, TheirImageMessageView>(
            TheirImageMessage::class.java,
            TheirImageMessageView::class.java,
            R.layout.view_their_image_message
        ) {
            override fun onBindViewHolder(holder: BindableViewHolder<TheirImageMessage, TheirImageMessageView>,
                                          data: TheirImageMessage,
                                          position: Int,
                                          count: Int) {
                super.onBindViewHolder(holder, data, position, count)

                // Only the last message of a run of their messages shows the avatar
                if (position == count - 1 || getItemAt(position + 1).isOurs) {
                    holder.itemView.setAvatarVisible(true)
                } else {
                    holder.itemView.setAvatarVisible(false)
                }
            }
        })

        // In-progress rows are always ours and need no avatar handling.
        registerDelegate(Delegate(OurImageMessageInProgress::class.java, OurImageMessageInProgressView::class.java, R.layout.view_our_image_message_in_progress))
        registerDelegate(Delegate(OurTextMessageInProgress::class.java, OurTextMessageInProgressView::class.java, R.layout.view_our_text_message_in_progress))
    }

    // Position right after the last message with a lower message index
    private fun findCorrectIndexForMessage(message: Message): Int {
        // Scans from the end backwards and ignores rows that are not BaseMessage. Example: with
        // indexes [3, 5, 7] and a new index 6, row 2 (7) fails and row 1 (5) matches, so the
        // result is 2. If no lower index exists, the result is 0, the front.
        val messageIndex = message.messageIndex

        if (itemCount == 0) {
            return 0
        }

        for (i in itemCount - 1 downTo 0) {
            val item = getItemAt(i)
            if (item is BaseMessage && item.messageIndex < messageIndex) {
                return i + 1
            }
        }

        return 0
    }

    /**
     * Searches from the newest row backwards because pending rows are appended at the end. Returns
     * -1 when neither kind of in-progress row has this sid.
     */
    private fun findIndexOfMessageInProgress(sid: String): Int {
        for (i in itemCount - 1 downTo 0) {
            val item = getItemAt(i)
            if (item is OurImageMessageInProgress && sid == item.sid) {
                return i

            } else if (item is OurTextMessageInProgress && sid == item.sid) {
                return i
            }
        }

        return -1
    }

    fun addMessage(message: Message) {
        // Always appends at the end, whatever the message index is.
        addItem(messageFactory.createMessage(message))

        // Refresh the previous message of theirs so its avatar gets hidden
        if (!isOurs(message) && (itemCount >= 2)) {
            // The itemCount >= 2 check keeps this index at 0 or above; this is the row just before
            // the one added.
            val item = getItemAt(itemCount - 2)
            if (item is BaseMessage && !item.isOurs) {
                notifyItemChanged(itemCount - 2)
            }
        }
    }

    fun addMessageInProgress(messageInProgress: TextMessageInProgress) {
        // Appended at the end; replaceMessage later finds it by the sid it carries.
        addItem(OurTextMessageInProgress(messageInProgress))
    }

    fun addMessages(messages: List<Message>) {
        // Keeps the given order and neither sorts nor removes duplicates; the list is presized to
        // the input.
        val realMessages = messages.mapTo(ArrayList<BaseConversationItem>(messages.size)) {
                message -> messageFactory.createMessage(message)
        }

        addItems(realMessages)
    }

    fun addMessages(index: Int, messages: List<Message>) {
        val realMessages = messages.mapTo(ArrayList<BaseConversationItem>(messages.size)) {
                message -> messageFactory.createMessage(message)
        }

        // Inserts before the existing row at index; paging of older messages passes 0.
        addItems(index, realMessages)
    }

    fun addUploadInProgress(uploadInProgress: PhotoUploadInProgress) {
        addItem(OurImageMessageInProgress(uploadInProgress))
    }

    fun hasMessageInProgressWithSid(sid: String): Boolean {
        return findIndexOfMessageInProgress(sid) > -1
    }

    fun isOurs(message: Message): Boolean {
        return message.author == currentUserIdentity
    }

    fun replaceMessage(message: Message) {
        // Expects a matching in-progress row to exist, which ConversationRecyclerView.addMessage
        // checks before calling.
        val indexOfMessageInProgress = findIndexOfMessageInProgress(message.sid)
        // Both indexes are computed before anything is removed, so the correct index refers to the
        // list as it still stands.
        val correctIndexForMessage = findCorrectIndexForMessage(message)

        if (indexOfMessageInProgress == correctIndexForMessage) {
            replaceItemAt(indexOfMessageInProgress, messageFactory.createMessage(message))
        } else {
            removeItemAt(indexOfMessageInProgress)
            // Removing a row that stood before the correct place moves that place up by one.
            val index = if (indexOfMessageInProgress < correctIndexForMessage) correctIndexForMessage - 1 else correctIndexForMessage
            // Example: in-progress at 2 and correct at 5 gives removal at 2, then insertion at 4.
            // In-progress at 5 and correct at 2 gives insertion at 2.
            addItem(index, messageFactory.createMessage(message))
        }
    }

    override fun areContentsTheSame(oldItem: Message, newItem: Message): Boolean {
        return (oldItem == newItem)
    }

    override fun areItemsTheSame(oldItem: Message, newItem: Message): Boolean {
        // A shared sid identifies the same message, even when its contents differ.
        return (oldItem.sid == newItem.sid)
    }
}
