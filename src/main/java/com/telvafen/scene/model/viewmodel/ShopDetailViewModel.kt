/*
 * Keeps a shop's introduction and its topic list, each set only when the token names the matching
 * service method, after the super call has run.
 */
package com.telvafen.scene.model.viewmodel

import com.telvafen.scene.base.SceneViewModel
import com.telvafen.scene.model.RsSite
import com.telvafen.scene.model.RsTopic
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.tasktool.TaskToken

class ShopDetailViewModel : SceneViewModel() {

    var siteDetail: RsSite? = null
    var topicList: List<RsTopic>? = null

    override fun paddingResult(token: TaskToken?) {
        super.paddingResult(token)
        when (token?.method) {
            SceneServiceMediator.SERVICE_GET_SITE_INTRODUCTION -> {
                // Throws if the introduction response is null or not an RsSite.
                siteDetail = response.response as RsSite
            }

            SceneServiceMediator.SERVICE_GET_SITE_TOPIC_LIST -> {
                // A missing or non-list response yields null.
                topicList =
                    if (response.response != null && response.response is List<*>) response.response as List<RsTopic> else null
            }
        }

    }
}
