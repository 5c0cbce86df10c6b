/* Stand-in for the chat service's channel listener (the service is not rebuilt). */
package com.twilio.chat;

public interface ChannelListener {
    void onSynchronizationChanged(Channel channel);
}
