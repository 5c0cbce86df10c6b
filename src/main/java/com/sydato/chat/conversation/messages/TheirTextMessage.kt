/*
 * A text message from someone else, wrapping the chat service Message.
 */
package com.sydato.chat.conversation.messages

import com.twilio.chat.Message

class TheirTextMessage(message: Message) : BaseMessage(message, false)
