/*
 * Plain holder for a failure reply's data object, code and message.
 */
package com.telvafen.scene.model.viewmodel

class WXFailData {

    var data: Data? = null
    var code: String? = null
    var message: String? = null

}
