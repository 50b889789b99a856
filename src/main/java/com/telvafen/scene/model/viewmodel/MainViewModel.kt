/*
 * Collects the results of many service calls, one field per call, choosing the field by the
 * finished task's method name after the base class has handled the token. Each field keeps its
 * last value until the same call returns again. Only topicList is shared by several calls.
 */
package com.telvafen.scene.model.viewmodel

import com.telvafen.scene.base.SceneViewModel
import com.telvafen.scene.model.Banner
import com.telvafen.scene.model.Blacklist
import com.telvafen.scene.model.BoHomeSite
import com.telvafen.scene.model.BoMine
import com.telvafen.scene.model.Group
import com.telvafen.scene.model.News
import com.telvafen.scene.model.RsFriend
import com.telvafen.scene.model.RsSiteUsers
import com.telvafen.scene.model.RsTopic
import com.telvafen.scene.model.User
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.tasktool.TaskToken

class MainViewModel : SceneViewModel() {

    var boMine: BoMine? = null

    var newsList: List<News>? = null

    var groupList: List<Group>? = null

    var userList: List<User>? = null

    var sceneCityList: List<RsSiteUsers>? = null
    var sceneNearbyList: List<RsSiteUsers>? = null
    var sceneRecommendList: List<RsSiteUsers>? = null
    var homeSite: BoHomeSite? = null
    var bannerList: List<Banner>? = null
    var friendList: List<RsFriend>? = null
    var topicList: List<RsTopic>? = null
    var blacklist: List<Blacklist>? = null


    /**
     * The token is non-null here, so method is read directly, and a method name with no branch
     * falls through without touching any field.
     */
    override fun paddingResult(token: TaskToken) {
        super.paddingResult(token)
        when (token.method) {
            SceneServiceMediator.SERVICE_GET_MINE_DETAIL -> {
                // Casting to BoMine? accepts a null response but throws ClassCastException for any
                // other type, unlike the safe list casts below.
                boMine = response.response as BoMine?
            }
            SceneServiceMediator.SERVICE_GET_NEWS_LIST -> {
                // The list casts use as?, so a value that is not a List yields null, while element
                // types are not checked; a wrong element type fails only when an item is read.
                newsList = response.response as? List<News>
            }
            SceneServiceMediator.SERVICE_GET_HOME_CITY_SITE -> {
                sceneCityList = response.response as? List<RsSiteUsers>
            }
            SceneServiceMediator.SERVICE_GET_HOME_NEARBY_SITE -> {
                sceneNearbyList = response.response as? List<RsSiteUsers>
            }
            SceneServiceMediator.SERVICE_GET_HOME_RECOMMEND_SITE -> {
                sceneRecommendList = response.response as? List<RsSiteUsers>
            }
            SceneServiceMediator.SERVICE_GET_HOME_SITE -> {
                // This is the same nullable cast as boMine: null passes, but a mismatched type
                // throws.
                homeSite = response.response as BoHomeSite?
            }
            "getBannerList" -> {
                bannerList = response.response as? List<Banner>
            }
            SceneServiceMediator.SERVICE_GET_FRIEND_LIST -> {
                friendList = response.response as? List<RsFriend>
            }
            // All topic queries share topicList, so the most recent result overwrites the
            // earlier one whichever query produced it.
            SceneServiceMediator.SERVICE_GET_TOPIC_LIST,
            SceneServiceMediator.SERVICE_GET_TOPIC_LIST_MORE,
            SceneServiceMediator.SERVICE_GET_FRIEND_TOPIC_LIST,
            SceneServiceMediator.SERVICE_GET_RECOMMEND_TOPIC_LIST,
            SceneServiceMediator.SERVICE_GET_MY_TOPIC_LIST -> {
                topicList = response.response as? List<RsTopic>
            }
            "getUserList" -> userList = response.response as? List<User>
            "getGroupList" -> groupList = response.response as? List<Group>
            "getBlacklistList" -> blacklist = response.response as? List<Blacklist>
        }
    }
}
