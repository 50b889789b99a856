/*
 * Captures the group returned when an add-group task finishes, after the base paddingResult has
 * processed the token.
 */
package com.telvafen.scene.model.viewmodel

import com.telvafen.scene.base.SceneViewModel
import com.telvafen.scene.model.RsGroup
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.tasktool.TaskToken

class CreateGroupViewModel : SceneViewModel() {

    var group:RsGroup?=null

    override fun paddingResult(token: TaskToken?) {
        super.paddingResult(token)
        if(token?.method== SceneServiceMediator.SERVICE_ADD_GROUP){
            // Unlike the list fields elsewhere, a null or non-RsGroup response leaves any earlier
            // group in place.
            if(response.response!=null&&response.response is RsGroup){
                group=response.response as RsGroup
            }
        }
    }

}
