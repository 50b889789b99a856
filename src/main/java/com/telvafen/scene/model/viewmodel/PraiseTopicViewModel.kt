/*
 * Keeps the topic list returned by the praise-topic service call, and reads the inherited response
 * only after the super call has run; other service methods leave dynamicList unchanged.
 */
package com.telvafen.scene.model.viewmodel

import com.telvafen.scene.base.SceneViewModel
import com.telvafen.scene.model.RsTopic
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.tasktool.TaskToken

class PraiseTopicViewModel : SceneViewModel() {

    var dynamicList: List<RsTopic>? = null

    override fun paddingResult(token: TaskToken?) {
        super.paddingResult(token)
        when (token?.method) {
            SceneServiceMediator.SERVICE_PRAISE_TOPIC_LIST -> {
                // A null or non-list response resets the list to null instead of keeping the old
                // one.
                dynamicList =
                    if (response.response != null && response.response is List<*>) response.response as List<RsTopic> else null
            }
        }
    }
}
