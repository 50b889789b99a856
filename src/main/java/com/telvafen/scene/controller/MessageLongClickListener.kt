/*
 * On click, starts a thread that recalls the message, then at once calls EaseDingMessageHelper
 * delete for it without waiting for the recall.
 */
package com.telvafen.scene.controller

import android.view.View
import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.model.EaseDingMessageHelper

internal class MessageLongClickListener(
        val bubbleView: View,
        val activity: ChatActivity,
        val message: EMMessage?)
    : View.OnClickListener {

    override fun onClick(v: View) {
        Thread(RecallMessageRunnable(this)).start().let { EaseDingMessageHelper.get().delete(message) }
    }

}
