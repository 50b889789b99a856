/*
 * Stores the blacklist entries from a getBlacklistList task, taking them from the inherited
 * response once the base paddingResult has handled the token.
 */
package com.telvafen.scene.model.viewmodel

import com.telvafen.scene.base.SceneViewModel
import com.telvafen.scene.model.RsBlacklist
import com.telvafen.taco.tasktool.TaskToken

class BlacklistViewModel : SceneViewModel() {
    var blacklist: List<RsBlacklist>?=null

    override fun paddingResult(token: TaskToken?) {
        super.paddingResult(token)
        // Other methods leave blacklist unchanged, and a null token matches no branch.
        when (token?.method) {
            "getBlacklistList" -> {
                if(response.response!=null&& response.response is List<*>) {
                    blacklist = response.response as List<RsBlacklist>
                }else
                    blacklist=null
            }
        }
    }

}
