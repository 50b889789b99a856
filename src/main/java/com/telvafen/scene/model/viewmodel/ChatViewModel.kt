/*
 * Holds the user list from a finished getUserList task, taken from the inherited response after
 * the base paddingResult has run.
 */
package com.telvafen.scene.model.viewmodel

import com.telvafen.scene.base.SceneViewModel
import com.telvafen.scene.model.User
import com.telvafen.taco.tasktool.TaskToken

class ChatViewModel : SceneViewModel() {
    var userList:List<User>?=null

    override fun paddingResult(token: TaskToken?) {
        super.paddingResult(token)
        when (token?.method) {
            "getUserList" -> {
                // A null or non-list response sets userList to null.
                if(response.response!=null&& response.response is List<*>) {
                    userList = response.response as List<User>
                }else
                    userList=null
            }
        }
    }

}
