/*
 * Stores registration results by service method name: a user from perfectBaseInfo, and two label
 * lists from getLabelList, told apart by the token's flag. The super call runs before the
 * inherited response is read.
 */
package com.telvafen.scene.model.viewmodel

import com.telvafen.scene.base.SceneViewModel
import com.telvafen.scene.model.Label
import com.telvafen.scene.model.User
import com.telvafen.taco.tasktool.TaskToken

class RegisterInputInfoViewModel : SceneViewModel() {

    var user: User? = null
    var userLabelList: List<Label>? = null
    var sceneLabelList: List<Label>? = null

    override fun paddingResult(token: TaskToken?) {
        super.paddingResult(token)
        when (token?.method) {
            "perfectBaseInfo" -> {
                // This cast throws if the response is null or not a User.
                user = response.response as User
            }
            "getLabelList" -> {
                // A flag other than "1" or "2" stores nothing.
                when (token.flag) {
                    "1" -> {
                        // A non-list response clears userLabelList to null.
                        userLabelList =
                            if (response.response != null && response.response is List<*>) response.response as List<Label> else null
                    }
                    "2" -> {
                        sceneLabelList =
                            if (response.response != null && response.response is List<*>) response.response as List<Label> else null
                    }
                }
            }

        }
    }

}
