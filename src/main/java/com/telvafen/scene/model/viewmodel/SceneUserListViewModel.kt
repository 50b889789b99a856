/*
 * Keeps the site user list as User items. Other view models take the same service constant as
 * BoVcard lists, and the element type named in this cast is not checked at runtime.
 */
package com.telvafen.scene.model.viewmodel

import com.telvafen.scene.base.SceneViewModel
import com.telvafen.scene.model.User
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.tasktool.TaskToken

class SceneUserListViewModel : SceneViewModel() {

    var userList: List<User>? = null

    override fun paddingResult(token: TaskToken?) {
        super.paddingResult(token)
        when (token?.method) {
            SceneServiceMediator.SERVICE_GET_SITE_USER_LIST -> {
                userList =
                    if (response.response != null && response.response is List<*>) response.response as List<User> else null
            }
        }
    }

}
