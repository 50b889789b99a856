package com.telvafen.scene.model.viewmodel

import com.google.gson.Gson
import com.telvafen.scene.base.SceneViewModel
import com.telvafen.scene.model.User
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.tasktool.TaskToken

class ClipPictureViewModel : SceneViewModel() {

    var user : User?=null

    override fun paddingResult(token: TaskToken?) {
        super.paddingResult(token)
        when(token?.method){
            // The modify-user result arrives as a JSON string and is parsed into a User here.
            SceneServiceMediator.SERVICE_MODIFY_USER->{
                // If the response is not a String or the JSON cannot be parsed, user is cleared so
                // no earlier value stands in for this result.
                try {
                    val gson = Gson()
                    user = gson.fromJson((response.response as String), User::class.java)
                } catch (e: Exception) {
                    user = null
                }
            }
        }
    }

}
