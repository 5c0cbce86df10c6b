/*
 * A text row for a message of ours, showing the body held by the chat service's Message; each bind
 * overwrites the previous text.
 */
package com.sydato.chat.conversation.view.messages

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.sydato.bindableadapter.BindableView
import com.sydato.chat.conversation.messages.OurTextMessage

class OurTextMessageView(context: Context, attrs: AttributeSet?) : TextView(context, attrs), BindableView<OurTextMessage> {
    override fun bind(data: OurTextMessage) {
        text = data.message.messageBody
    }
}
