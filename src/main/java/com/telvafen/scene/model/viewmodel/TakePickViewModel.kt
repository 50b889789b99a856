/*
 * Keeps the site user list as BoVcard items, and replaces it with null when the response is absent
 * or not a list.
 */
package com.telvafen.scene.model.viewmodel

import com.telvafen.scene.base.SceneViewModel
import com.telvafen.scene.model.BoVcard
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.tasktool.TaskToken

class TakePickViewModel : SceneViewModel() {

    /**
     * Stays null until a site user list result arrives.
     */
    var userList: List<BoVcard>? = null

    override fun paddingResult(token: TaskToken?) {
        super.paddingResult(token)
        when (token?.method) {
            // Other service methods leave userList unchanged.
            SceneServiceMediator.SERVICE_GET_SITE_USER_LIST -> {
                userList =
                    if (response.response != null && response.response is List<*>) response.response as List<BoVcard> else null
            }
        }
    }

}
