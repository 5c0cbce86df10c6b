/*
 * Stand-in for the chat service's channel (the service is not rebuilt): an in-memory channel that
 * holds the messages given to it. Its holder moves its synchronization on, telling the listeners.
 */
package com.twilio.chat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Channel {
    public enum SynchronizationStatus { NONE, ALL }

    private final List<ChannelListener> listeners = new CopyOnWriteArrayList<>();
    private final Messages messages;
    private SynchronizationStatus synchronizationStatus = SynchronizationStatus.NONE;

    public Channel(List<Message> messages) {
        this.messages = new Messages(messages);
    }

    public SynchronizationStatus getSynchronizationStatus() {
        return synchronizationStatus;
    }

    public void setSynchronizationStatus(SynchronizationStatus synchronizationStatus) {
        this.synchronizationStatus = synchronizationStatus;
        for (ChannelListener listener : listeners) {
            listener.onSynchronizationChanged(this);
        }
    }

    public void addListener(ChannelListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ChannelListener listener) {
        listeners.remove(listener);
    }

    public Messages getMessages() {
        return messages;
    }
}
