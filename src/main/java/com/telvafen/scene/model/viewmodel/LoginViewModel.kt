/*
 * Sets user from the response of the doLogin, acLogin, perfectGender or register task.
 */
package com.telvafen.scene.model.viewmodel

import com.telvafen.scene.base.SceneViewModel
import com.telvafen.scene.model.User
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.tasktool.TaskToken

class LoginViewModel: SceneViewModel() {

    var user: User? = null

    override fun paddingResult(token: TaskToken?) {
        when(token?.method){
            "doLogin", "acLogin", "perfectGender", SceneServiceMediator.SERVICE_DO_REGISTER -> {
                // The plain cast throws if the response is null or not a User, and
                // super.paddingResult is not called before it.
                user = response.response as User
            }
        }
    }

}
