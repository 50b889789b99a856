/*
 * Holds the member list returned by the getGroupUserList task once it completes.
 */
package com.telvafen.scene.model.viewmodel

import com.telvafen.scene.base.SceneViewModel
import com.telvafen.scene.model.User
import com.telvafen.taco.tasktool.TaskToken

class GroupDetailViewModel : SceneViewModel() {

    var members: List<User>? = null

    override fun paddingResult(token: TaskToken?) {
        super.paddingResult(token)
        when (token?.method) {
            "getGroupUserList" -> {
                // The safe cast checks only that the value is a List, so the element types go
                // unchecked.
                members = response.response as? List<User>
            }
        }
    }
}
