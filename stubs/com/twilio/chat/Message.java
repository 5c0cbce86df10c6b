/* Stand-in for the chat service's message (the service is not rebuilt). */
package com.twilio.chat;

public class Message {
    private final String sid;
    private final String author;
    private final long messageIndex;
    private final String messageBody;
    private final boolean media;

    /**
     * This constructor is public here, whereas with the Twilio Chat SDK the app receives messages
     * from the service and does not build them.
     */
    public Message(String sid, String author, long messageIndex, String messageBody, boolean media) {
        this.sid = sid;
        this.author = author;
        this.messageIndex = messageIndex;
        this.messageBody = messageBody;
        this.media = media;
    }

    public String getSid() {
        return sid;
    }

    public String getAuthor() {
        return author;
    }

    public long getMessageIndex() {
        return messageIndex;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public boolean hasMedia() {
        return media;
    }
}
