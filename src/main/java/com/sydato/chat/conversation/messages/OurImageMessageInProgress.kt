/*
 * A pending image row of ours whose sid comes from its upload record.
 */
package com.sydato.chat.conversation.messages

import com.sydato.chat.util.PhotoUploadInProgress

class OurImageMessageInProgress(val uploadInProgress: PhotoUploadInProgress) : BaseConversationItem(true) {
    val sid: String
        get() = uploadInProgress.sid
}
