/*
 * Collects three emoticon results from the inherited response: the list from the my-emoticon
 * service, a page object and the new-emoticon list. paddingResult routes by method name after the
 * base handling, and each branch touches only its own field.
 */
package com.telvafen.scene.model.viewmodel

import com.telvafen.scene.base.SceneViewModel
import com.telvafen.scene.model.Emoticon
import com.telvafen.scene.model.VoEmoticonPage
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.tasktool.TaskToken

class EmojiconViewModel : SceneViewModel() {
    var list: List<Emoticon>? = null

    var emoticonPage:VoEmoticonPage?=null

    var newEmoticonList:List<Emoticon>?=null

    override fun paddingResult(token: TaskToken?) {
        super.paddingResult(token)
        when(token?.method){
            SceneServiceMediator.SERVICE_GET_MY_EMOTICON_LIST->{
                if(response.response!=null&& response.response is List<*>) {
                    list = response.response as List<Emoticon>
                }else
                    list=null
            }
            SceneServiceMediator.SERVICE_GET_EMOTICON_PAGE->{
                // This branch checks for VoEmoticonPage itself, so a response of any other type
                // clears emoticonPage.
                if(response.response!=null&&response.response is VoEmoticonPage){
                    emoticonPage=response.response as VoEmoticonPage
                }else
                    emoticonPage=null
            }
            SceneServiceMediator.SERVICE_GET_NEW_EMOTICON_LIST->{
                // Same rule as the first list: a null or non-list response clears newEmoticonList.
                if(response.response!=null&& response.response is List<*>) {
                    newEmoticonList = response.response as List<Emoticon>
                }else
                    newEmoticonList=null
            }
        }

    }
}
