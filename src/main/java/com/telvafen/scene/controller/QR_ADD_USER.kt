/*
 * Models the addUser QR payload, action_name plus action_info.info.info_id, as nullable fields
 * that stay null until set. QRCodeScannerActivity reads the same keys through JSONObject instead.
 */
package com.telvafen.scene.controller

class QR_ADD_USER {
    /**
     * action_name : addUser
     */
    private var action_info: ActionInfoBean? = null
    private var action_name: String? = null

    fun getAction_name(): String? = action_name

    fun setAction_name(action_name: String) {
        this.action_name = action_name
    }

    fun getAction_info(): ActionInfoBean? = action_info

    fun setAction_info(action_info: ActionInfoBean) {
        this.action_info = action_info
    }

    class ActionInfoBean {
        var info: InfoBean? = null

        class InfoBean {
            var info_id: String? = null
        }
    }
}
