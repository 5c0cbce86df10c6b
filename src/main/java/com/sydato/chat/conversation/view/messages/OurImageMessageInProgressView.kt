package com.sydato.chat.conversation.view.messages

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.sydato.bindableadapter.BindableView
import com.sydato.chat.conversation.messages.OurImageMessageInProgress

/**
 * Shows the image placeholder of its layout; the media itself is the chat service's to download.
 */
class OurImageMessageInProgressView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs), BindableView<OurImageMessageInProgress> {
    override fun bind(data: OurImageMessageInProgress) {
    }
}
