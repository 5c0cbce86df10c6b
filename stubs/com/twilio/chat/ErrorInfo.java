/* Stand-in for the chat service's error (the service is not rebuilt; the in-memory channel never fails). */
package com.twilio.chat;

public class ErrorInfo {
}
