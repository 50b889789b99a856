/*
 * Keeps the User answered by the login and register service calls, updating it as results arrive
 * through paddingResult.
 */
package com.telvafen.scene.model.viewmodel

import com.telvafen.scene.base.SceneViewModel
import com.telvafen.scene.model.User
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.tasktool.TaskToken

class WXViewModel : SceneViewModel() {

    var user: User? = null

    override fun paddingResult(token: TaskToken?) {
        super.paddingResult(token)
        when (token?.method) {
            // Both WeChat calls answer an RsUser, which is a User.
            SceneServiceMediator.SERVICE_DO_WX_LOGIN, SceneServiceMediator.SERVICE_DO_WX_REGISTER -> {
                // The safe cast leaves user null if the payload is not a User, and results for any
                // other method leave user unchanged.
                user = response.response as? User
            }
        }
    }
}
