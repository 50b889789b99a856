/*
 * Holds three results for a site's detail screen, each set only by its own service method: the
 * site, the group returned by the add-group call, and the site's user list.
 */
package com.telvafen.scene.model.viewmodel

import com.telvafen.scene.base.SceneViewModel
import com.telvafen.scene.model.BoSite
import com.telvafen.scene.model.BoVcard
import com.telvafen.scene.model.RsGroup
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.tasktool.TaskToken

class SceneDetailViewModel : SceneViewModel() {

    var boSite: BoSite? = null
    var group: RsGroup? = null
    var userList: List<BoVcard>? = null

    override fun paddingResult(token: TaskToken?) {
        super.paddingResult(token)
        when (token?.method) {
            SceneServiceMediator.SERVICE_GET_SITE_DETAIL -> {
                // Unlike the list branch, this cast has no null or type check and throws on a
                // mismatch.
                boSite = response.response as BoSite
            }
            SceneServiceMediator.SERVICE_ADD_GROUP -> {
                group = response.response as RsGroup
            }
            // Each branch sets only its own field, so earlier results survive later calls.
            SceneServiceMediator.SERVICE_GET_SITE_USER_LIST -> {
                userList =
                    if (response.response != null && response.response is List<*>) response.response as List<BoVcard> else null
            }
        }
    }

}
