/*
 * A text row for a message of ours not yet confirmed, showing the body held locally rather than
 * one from the chat service.
 */
package com.sydato.chat.conversation.view.messages

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.sydato.bindableadapter.BindableView
import com.sydato.chat.conversation.messages.OurTextMessageInProgress

class OurTextMessageInProgressView(context: Context, attrs: AttributeSet?) : TextView(context, attrs), BindableView<OurTextMessageInProgress> {
    override fun bind(data: OurTextMessageInProgress) {
        text = data.messageInProgress.body
    }
}
