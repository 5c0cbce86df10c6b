/*
 * A text message of ours, wrapping the chat service Message.
 */
package com.sydato.chat.conversation.messages

import com.twilio.chat.Message

class OurTextMessage(message: Message) : BaseMessage(message, true)
