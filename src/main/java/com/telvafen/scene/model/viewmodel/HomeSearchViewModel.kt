/*
 * Keeps the site list found by a keyword search, set when that search task reports its result.
 */
package com.telvafen.scene.model.viewmodel

import com.telvafen.scene.base.SceneViewModel
import com.telvafen.scene.model.RsSiteUsers
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.tasktool.TaskToken

class HomeSearchViewModel : SceneViewModel() {

    var sceneList: List<RsSiteUsers>? = null

    override fun paddingResult(token: TaskToken?) {
        super.paddingResult(token)
        when (token?.method) {
            SceneServiceMediator.SERVICE_GET_SITE_LIST_BY_KEYWORD -> {
                // A response that is not a List sets sceneList to null, and other methods leave it
                // untouched.
                sceneList = response.response as? List<RsSiteUsers>
            }
        }
    }
}
