/*
 * Keeps the reject-user list from its single service call, and sets it to null when the response
 * is missing or is not a list.
 */
package com.telvafen.scene.model.viewmodel

import com.telvafen.scene.base.SceneViewModel
import com.telvafen.scene.model.RsReject
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.tasktool.TaskToken

class RejectlistViewModel : SceneViewModel() {

    var rejectList: List<RsReject>? = null

    override fun paddingResult(token: TaskToken?) {
        super.paddingResult(token)
        when (token?.method) {
            SceneServiceMediator.SERVICE_GET_MY_REJECT_USER_LIST -> {
                // Only the outer List type is tested; element types are erased at runtime, so
                // items are not checked here.
                rejectList =
                    if (response.response != null && response.response is List<*>) response.response as List<RsReject> else null
            }
        }
    }
}
