/*
 * Keeps two lists of followed items, sites and users, filled from the inherited response according
 * to which service method the finished task used. Each branch writes only its own field, so the
 * other list keeps its last value.
 */
package com.telvafen.scene.model.viewmodel

import com.telvafen.scene.base.SceneViewModel
import com.telvafen.scene.model.RsFocusSite
import com.telvafen.scene.model.RsFocusUser
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.tasktool.TaskToken

class CareViewModel : SceneViewModel() {

    //场动列表
    var sceneCareList:List<RsFocusSite>?=null

    //用户列表
    var userCareList:List<RsFocusUser>?=null


    /**
     * Dispatches on the method name without calling super.paddingResult first.
     */
    override fun paddingResult(token: TaskToken?) {
        when(token?.method){
            SceneServiceMediator.SERVICE_GET_FOCUS_SITE_LIST->{
                if(response.response!=null&& response.response is List<*>) {
                    sceneCareList = response.response as List<RsFocusSite>
                }else
                    sceneCareList=null
            }
            // Both user methods feed one field, so whichever finished last wins.
            SceneServiceMediator.SERVICE_GET_FOCUS_USER_LIST,SceneServiceMediator.SERVICE_GET_FOCUSED_USER_LIST->{
                if(response.response!=null&& response.response is List<*>) {
                    userCareList = response.response as List<RsFocusUser>
                }else
                    userCareList=null
            }
        }
    }

}
