/*
 * Keeps the emoticon detail from a task whose method is SERVICE_GET_EMOTICON_MEDIA_LIST, read from
 * the inherited response once the base paddingResult has run.
 */
package com.telvafen.scene.model.viewmodel

import com.telvafen.scene.base.SceneViewModel
import com.telvafen.scene.model.RsEmoticon
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.tasktool.TaskToken

class EmoticonDetailViewModel : SceneViewModel() {
    var rsEmoticon: RsEmoticon?= null

    override fun paddingResult(token: TaskToken?) {
        super.paddingResult(token)
        if(token?.method== SceneServiceMediator.SERVICE_GET_EMOTICON_MEDIA_LIST){
            // A response that is not an RsEmoticon, null included, clears the field.
            if(response.response!=null&&response.response is RsEmoticon){
                rsEmoticon=response.response as RsEmoticon
            }else
                rsEmoticon=null
        }
    }

}
