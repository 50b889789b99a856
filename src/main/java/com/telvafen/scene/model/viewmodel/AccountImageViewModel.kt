/*
 * Keeps the image list from a finished getImageList task, read from the inherited response after
 * the base paddingResult has run.
 */
package com.telvafen.scene.model.viewmodel

import com.telvafen.scene.base.SceneViewModel
import com.telvafen.scene.model.Image
import com.telvafen.taco.tasktool.TaskToken

class AccountImageViewModel : SceneViewModel() {
    var images:List<Image>?=null

    override fun paddingResult(token: TaskToken?) {
        super.paddingResult(token)
        when (token?.method) {
            "getImageList" -> {
                // Anything that is not a list, including null, clears images.
                if(response.response!=null&& response.response is List<*>) {
                    images = response.response as List<Image>
                }else
                    images=null
            }
        }
    }

}
