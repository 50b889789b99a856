/*
 * Plain holder for an openId and an access token string, both nullable.
 */
package com.telvafen.scene.model.viewmodel

class Data {

    var openId : String?=null
    var accessToken:String?=null
}
