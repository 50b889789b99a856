/*
 * Stores the results of two service calls, the label list and the user label update, choosing the
 * field by the finished task's method name.
 */
package com.telvafen.scene.model.viewmodel

import com.telvafen.scene.base.SceneViewModel
import com.telvafen.scene.model.User
import com.telvafen.scene.model.VoLabel
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.tasktool.TaskToken

class FlagSelectViewModel : SceneViewModel() {

    var label: VoLabel? = null

    var user: User? = null

    /**
     * A null token or any other method leaves both fields unchanged, and a response of the wrong
     * type sets the matching field to null.
     */
    override fun paddingResult(token: TaskToken?) {
        super.paddingResult(token)
        when (token?.method) {
            SceneServiceMediator.SERVICE_GET_VO_LABEL_LIST -> {
                label = response?.response as? VoLabel
            }
            SceneServiceMediator.SERVICE_UPDATE_USER_LABELS -> {
                user = response?.response as? User
            }
        }

    }
}
