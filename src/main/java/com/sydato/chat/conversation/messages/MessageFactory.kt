package com.sydato.chat.conversation.messages

import com.twilio.chat.Message

/**
 * Makes the row item of a message: ours or theirs by author, image or text by media.
 */
class MessageFactory(private val currentUserIdentity: String) {
    fun createMessage(message: Message): BaseMessage {
        val isOurs = message.author == currentUserIdentity
        return if (message.hasMedia()) {
            if (isOurs) OurImageMessage(message) else TheirImageMessage(message)
        } else {
            if (isOurs) OurTextMessage(message) else TheirTextMessage(message)
        }
    }
}
