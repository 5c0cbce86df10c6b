package com.sydato.chat.util

/**
 * A text message of ours that the chat service has not confirmed yet; sid is the one it will carry.
 */
class TextMessageInProgress(val sid: String, val body: String)
