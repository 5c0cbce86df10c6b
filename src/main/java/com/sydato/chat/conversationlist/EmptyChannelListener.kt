package com.sydato.chat.conversationlist

import com.twilio.chat.Channel
import com.twilio.chat.ChannelListener

/**
 * A ChannelListener that does nothing, for listeners that need only some of its events.
 */
open class EmptyChannelListener : ChannelListener {
    override fun onSynchronizationChanged(channel: Channel) {
    }
}
