/*
 * Captures the user list from a finished getUserList task, and other tasks leave it unchanged.
 */
package com.telvafen.scene.model.viewmodel

import com.telvafen.scene.base.SceneViewModel
import com.telvafen.scene.model.User
import com.telvafen.taco.tasktool.TaskToken

class InviteMessageViewModel : SceneViewModel() {

    var userList : List<User>?  = null

    /**
     * A response that is not a List sets userList to null.
     */
    override fun paddingResult(token: TaskToken?) {
        super.paddingResult(token)
        when(token?.method){
            "getUserList" -> userList = response.response as? List<User>
        }
    }
}
