/*
 * Stand-in for the chat service's message list (the service is not rebuilt): answers pages from the
 * channel's messages, oldest first, on the main thread as the service does.
 */
package com.twilio.chat;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Messages {
    private final List<Message> messages;

    Messages(List<Message> messages) {
        this.messages = new ArrayList<>(messages);
        this.messages.sort(Comparator.comparingLong(Message::getMessageIndex));
    }

    public void getLastMessages(int count, CallbackListener<List<Message>> listener) {
        answer(Math.max(0, messages.size() - count), messages.size(), listener);
    }

    /** The messages with an index lower than the given one, at most count of them. */
    public void getMessagesBefore(long index, int count, CallbackListener<List<Message>> listener) {
        int end = 0;
        while (end < messages.size() && messages.get(end).getMessageIndex() < index) {
            end++;
        }
        answer(Math.max(0, end - count), end, listener);
    }

    private void answer(int from, int to, CallbackListener<List<Message>> listener) {
        List<Message> page = new ArrayList<>(messages.subList(from, to));
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(page));
    }
}
