/*
 * Recalls the chosen message off the UI thread and saves a local notice in its place, carrying the
 * original's timestamp and the recall attribute that CustomChatRowProvider maps to
 * MESSAGE_TYPE_RECALL.
 */
package com.telvafen.scene.controller

import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.easeui.model.EaseDingMessageHelper
import com.telvafen.scene.R
import com.telvafen.scene.base.Constant

internal class RecallMessageRunnable(val listener: MessageLongClickListener) : Runnable {

    override fun run() {
        try {
            if (listener.message != null) {
                // Local notice that takes the place of the recalled message
                val msg = EMMessage.createTxtSendMessage(" ", listener.message.to)
                msg.addBody(EMTextMessageBody(listener.bubbleView.resources.getString(R.string.msg_recall_by_self)))
                msg.msgTime = listener.message.msgTime
                msg.setLocalTime(listener.message.msgTime)
                msg.setAttribute(Constant.MESSAGE_TYPE_RECALL, true)
                msg.setStatus(EMMessage.Status.SUCCESS)
                // The recall runs before the save, so if it throws the notice is never stored, the
                // acknowledgement data is kept, and RecallFailedRunnable runs instead.
                EMClient.getInstance().chatManager().recallMessage(listener.message)
                EMClient.getInstance().chatManager().saveMessage(msg)
                EaseDingMessageHelper.get().delete(listener.message)
                listener.activity.chatFragment.messageList.refresh()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            listener.activity.runOnUiThread(RecallFailedRunnable(this))
        }
    }

}
