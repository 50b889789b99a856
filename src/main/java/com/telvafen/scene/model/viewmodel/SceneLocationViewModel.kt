/*
 * Keeps the site list returned by getNearbyBaseSiteList; the method is matched by a string
 * literal, not a mediator constant.
 */
package com.telvafen.scene.model.viewmodel

import com.telvafen.scene.base.SceneViewModel
import com.telvafen.scene.model.RsSite
import com.telvafen.taco.tasktool.TaskToken

class SceneLocationViewModel : SceneViewModel() {

    var locations: List<RsSite>? = null

    override fun paddingResult(token: TaskToken?) {
        super.paddingResult(token)
        when (token?.method) {
            "getNearbyBaseSiteList" -> {
                // A null or non-list response clears the list.
                locations =
                    if (response.response != null && response.response is List<*>) response.response as List<RsSite> else null
            }
        }
    }
}
