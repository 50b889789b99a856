/*
 * Keeps the message list returned by the SERVICE_GET_MY_MESSAGE_LIST service method, read from the
 * inherited response after the base paddingResult handling.
 */
package com.telvafen.scene.model.viewmodel

import com.telvafen.scene.base.SceneViewModel
import com.telvafen.scene.model.Message
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.tasktool.TaskToken

class CommentUnreadViewModel : SceneViewModel() {
    var messageList:List<Message>?=null

    override fun paddingResult(token: TaskToken?) {
        super.paddingResult(token)
        when (token?.method) {
            SceneServiceMediator.SERVICE_GET_MY_MESSAGE_LIST -> {
                // Any other response shape, null included, clears messageList rather than keeping
                // an older list.
                if(response.response!=null&& response.response is List<*>) {
                    messageList = response.response as List<Message>
                }else
                    messageList=null
            }
        }
    }

}
