/*
 * On click, starts a thread that recalls the message; RecallMessageRunnable deletes its
 * EaseDingMessageHelper data once the recall has succeeded.
 */
package com.telvafen.scene.controller

import android.view.View
import com.hyphenate.chat.EMMessage

internal class MessageLongClickListener(
        val bubbleView: View,
        val activity: ChatActivity,
        val message: EMMessage?)
    : View.OnClickListener {

    override fun onClick(v: View) {
        Thread(RecallMessageRunnable(this)).start()
    }

}
