/*
 * Keeps the vcard from the get-vcard service call; the plain as cast throws if the response is
 * null or of another type.
 */
package com.telvafen.scene.model.viewmodel

import com.telvafen.scene.base.SceneViewModel
import com.telvafen.scene.model.BoVcard
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.tasktool.TaskToken

class UserDetailViewModel : SceneViewModel() {

    /**
     * Null until that call's result is stored.
     */
    var userDetail: BoVcard? = null

    override fun paddingResult(token: TaskToken?) {
        super.paddingResult(token)
        when (token?.method) {
            SceneServiceMediator.SERVICE_GET_VCARD -> {
                userDetail = response.response as BoVcard
            }
        }
    }
}
