package com.sydato.chat.conversation.view.messages

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.sydato.bindableadapter.BindableView
import com.sydato.chat.conversation.messages.OurImageMessage

/**
 * Shows the image placeholder of its layout; the media itself is the chat service's to download.
 */
class OurImageMessageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs), BindableView<OurImageMessage> {
    override fun bind(data: OurImageMessage) {
    }
}
