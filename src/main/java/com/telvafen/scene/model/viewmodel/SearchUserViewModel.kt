/*
 * Keeps the user list from getUserList, matched by a string literal; any other method leaves
 * userList as it was.
 */
package com.telvafen.scene.model.viewmodel

import com.telvafen.scene.base.SceneViewModel
import com.telvafen.scene.model.User
import com.telvafen.taco.tasktool.TaskToken

class SearchUserViewModel : SceneViewModel() {

    var userList: List<User>? = null

    override fun paddingResult(token: TaskToken?) {
        super.paddingResult(token)
        when (token?.method) {
            "getUserList" -> {
                // A null or non-list response sets userList to null.
                userList =
                    if (response.response != null && response.response is List<*>) response.response as List<User> else null
            }
        }
    }
}
