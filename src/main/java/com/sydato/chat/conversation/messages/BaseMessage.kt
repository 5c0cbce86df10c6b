/*
 * Conversation row wrapping a chat service Message; messageIndex reads it on each access.
 */
package com.sydato.chat.conversation.messages

import com.twilio.chat.Message

abstract class BaseMessage(val message: Message, isOurs: Boolean) : BaseConversationItem(isOurs) {
    val messageIndex: Long
        get() = message.messageIndex
}
