package com.sydato.chat.conversation.messages

/**
 * A row of the conversation: a message, or one of ours still being sent.
 */
abstract class BaseConversationItem(val isOurs: Boolean)
