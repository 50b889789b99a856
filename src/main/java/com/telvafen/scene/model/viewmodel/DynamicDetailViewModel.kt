/*
 * Holds a topic and its comment list, each updated from the inherited response depending on which
 * service method produced it.
 */
package com.telvafen.scene.model.viewmodel

import com.telvafen.scene.base.SceneViewModel
import com.telvafen.scene.model.RsTopic
import com.telvafen.scene.model.TopicComment
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.tasktool.TaskToken

class DynamicDetailViewModel : SceneViewModel() {
    var topic:RsTopic?=null
    var commentsList:List<TopicComment>?=null


    override fun paddingResult(token: TaskToken?) {
        super.paddingResult(token)
        when(token?.method){
            "getTopicCommentList","getTopicCommentListMore"->{
                if(response.response!=null&&response.response is List<*>){
                    commentsList= response.response as List<TopicComment>
                }else
                    commentsList=null
            }
            SceneServiceMediator.SERVICE_GET_TOPIC_DETAIL->{
                // A null response keeps the previous topic, while a non-null one is cast directly
                // to RsTopic.
                if(response.response!=null){
                    topic= response.response as RsTopic
                }
            }
        }
    }

}
