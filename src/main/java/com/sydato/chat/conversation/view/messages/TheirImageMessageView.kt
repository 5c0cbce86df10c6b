package com.sydato.chat.conversation.view.messages

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.sydato.bindableadapter.BindableView
import com.sydato.chat.R
import com.sydato.chat.conversation.messages.TheirImageMessage

/**
 * Shows the image placeholder of its layout; the media itself is the chat service's to download.
 */
class TheirImageMessageView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), BindableView<TheirImageMessage> {
    override fun bind(data: TheirImageMessage) {
    }

    fun setAvatarVisible(visible: Boolean) {
        findViewById<View>(R.id.avatar).visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }
}
