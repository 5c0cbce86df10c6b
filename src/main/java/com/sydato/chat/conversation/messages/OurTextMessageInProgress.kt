/*
 * A pending text row of ours; sid comes from its pending message.
 */
package com.sydato.chat.conversation.messages

import com.sydato.chat.util.TextMessageInProgress

class OurTextMessageInProgress(val messageInProgress: TextMessageInProgress) : BaseConversationItem(true) {
    val sid: String
        get() = messageInProgress.sid
}
