/*
 * A row for someone else's text message: the body goes in the messageBody view, and the avatar can
 * be shown or hidden.
 */
package com.sydato.chat.conversation.view.messages

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.sydato.bindableadapter.BindableView
import com.sydato.chat.R
import com.sydato.chat.conversation.messages.TheirTextMessage

class TheirTextMessageView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), BindableView<TheirTextMessage> {
    override fun bind(data: TheirTextMessage) {
        findViewById<TextView>(R.id.messageBody).text = data.message.messageBody
    }

    /**
     * INVISIBLE rather than GONE keeps the avatar's space, so rows with a hidden avatar line up
     * with those showing it.
     */
    fun setAvatarVisible(visible: Boolean) {
        findViewById<View>(R.id.avatar).visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }
}
