/*
 * Supplies display values shared by the screens: great-circle distance, whether the last location
 * is inside a site, gender icons, shortened counts, scene type colours and names, label colours,
 * profile text lines, and intents for ChatActivity. Colour and name tables are indexed through
 * floorMod or getOrNull, so out-of-range ids wrap or fall back instead of throwing; constellation
 * indexes its tables directly.
 */
package com.telvafen.scene.util

import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.Utils
import com.telvafen.scene.R
import com.telvafen.scene.base.Const
import com.telvafen.scene.base.datahelper.LocationInfo
import com.telvafen.scene.controller.ChatActivity
import com.telvafen.scene.model.Site
import com.telvafen.scene.model.User
import com.telvafen.taco.mvvm.Route
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Display helpers shared by the screens: distances, gender, counts, scene types, label colours,
 * user info lines, and the entries into chats.
 */
object SceneUtil {

    /**
     * Six colours, while sceneTypeNames has five entries: colour follows siteType modulo 6, and
     * the name follows siteType minus 1.
     */
    private val sceneTypeColors = intArrayOf(
        Color.parseColor("#6B75FD"), Color.parseColor("#FF8A3D"), Color.parseColor("#2DBE7E"),
        Color.parseColor("#F2546B"), Color.parseColor("#3AA7F0"), Color.parseColor("#A66BFD"))
    private val sceneTypeNames = arrayOf("商家", "活动", "景点", "校园", "社区")
    private val labelColors = intArrayOf(
        Color.parseColor("#6B75FD"), Color.parseColor("#FF6F91"), Color.parseColor("#2DBE7E"),
        Color.parseColor("#FF9F1C"), Color.parseColor("#3AA7F0"), Color.parseColor("#A66BFD"))
    /**
     * Thirteen names, with entries 0 and 12 equal, so that a late-December day past the edge
     * indexes position 12.
     */
    private val constellations = arrayOf("摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
        "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座")
    // Day of the month on which each month's second sign begins
    private val constellationEdges = intArrayOf(20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22)

    /** Metres between two (longitude, latitude) points. */
    fun getDistance(start: Pair<Double, Double>, end: Pair<Double, Double>): Double {
        val lat1 = Math.toRadians(start.second)
        val lat2 = Math.toRadians(end.second)
        val dLat = lat2 - lat1
        val dLng = Math.toRadians(end.first - start.first)
        val a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2)
        // Haversine on a sphere of radius 6378137 m; two points on the equator one degree of
        // longitude apart give about 111319 m.
        return 2 * 6378137.0 * Math.asin(Math.sqrt(a))
    }

    /** Whether the last location lies within the site's scope plus its nearby margin. */
    fun isInScene(site: Site): Boolean {
        // The stored location is text, and a missing or unparseable coordinate means not inside;
        // both pairs then go to getDistance as (longitude, latitude).
        val lat = LocationInfo.latitude?.toDoubleOrNull() ?: return false
        val lng = LocationInfo.longitude?.toDoubleOrNull() ?: return false
        val distance = getDistance(Pair(lng, lat), Pair(site.longitude, site.latitude))
        return distance <= site.siteScope + site.nearbyDistance
    }

    fun isBoy(gender: String?) = gender == Const.User.BOY

    fun isGirl(gender: String?) = gender == Const.User.GIRL

    fun getUserGenderIcon(gender: String?): Int? = when {
        isBoy(gender) -> R.mipmap.ic_boy_flag
        isGirl(gender) -> R.mipmap.ic_girl_flag
        else -> null
    }

    /** 12000 → "1.2万"; null → "0". */
    fun getFormatNumber(n: Int?): String {
        val value = n ?: 0
        if (value < 10000) return value.toString()
        // Locale.ROOT keeps the decimal point a dot so the replace can match: 10000 gives 1.0万
        // then 1万, and 99999 rounds to 10.0万 then 10万.
        return String.format(Locale.ROOT, "%.1f万", value / 10000.0).replace(".0万", "万")
    }

    fun getSceneTypeSolid(ctx: Context, siteType: Int?): Int =
        sceneTypeColors[Math.floorMod(siteType ?: 0, sceneTypeColors.size)]

    /**
     * Type 1 maps to the first name and 5 to the last; 0, null, negatives and 6 or more fall back
     * to the no_site_type string.
     */
    fun getSceneTypeName(siteType: Int?): String =
        sceneTypeNames.getOrNull((siteType ?: 0) - 1) ?: Utils.getApp().getString(R.string.no_site_type)

    fun getSceneTypeIcon(siteType: Int?): Int = R.mipmap.ic_home_scene_city

    /**
     * The colour depends only on the label's hashCode, so a label always gets the same colour;
     * floorMod keeps negative hashes in range.
     */
    fun getLabelColor(label: String?): Int =
        labelColors[Math.floorMod((label ?: "").hashCode(), labelColors.size)]

    /** The label colour at about 15 % opacity, for chip backgrounds. */
    fun getLabelColorAlpha(label: String?): Int = getLabelColor(label) and 0x00FFFFFF or 0x26000000

    /**
     * The !! cannot fail here, since isNullOrEmpty is true for a null user.
     */
    fun getIntroString(user: User?): String =
        if (user?.sign.isNullOrEmpty()) Utils.getApp().getString(R.string.no_intro) else user!!.sign

    fun getFansString(user: User?): String = "粉丝数：${getFormatNumber(user?.likeNumber)}人"

    fun getUserOtherInfoString(user: User?): String = getUserOtherInfoString(user?.gender, user?.birthday)

    /** e.g. "男 · 24岁 · 白羊座"; parts that are unknown are left out. */
    fun getUserOtherInfoString(gender: String?, birthday: Long?): String {
        val parts = ArrayList<String>()
        if (!gender.isNullOrEmpty()) parts.add(gender)
        if (birthday != null) {
            // Calendar months are 0-based, hence the +1. constellation(3, 25) compares 25 with
            // edge 21 and returns entry 3, (12, 25) returns entry 12, and a month outside 1 to 12
            // throws.
            val calendar = Calendar.getInstance().apply { timeInMillis = birthday }
            parts.add("${getAgeByBirth(Date(birthday))}岁")
            parts.add(constellation(calendar[Calendar.MONTH] + 1, calendar[Calendar.DAY_OF_MONTH]))
        }
        return parts.joinToString(" · ")
    }

    fun getAgeByBirth(birthday: Date): Int {
        val now = Calendar.getInstance()
        val birth = Calendar.getInstance().apply { time = birthday }
        var age = now[Calendar.YEAR] - birth[Calendar.YEAR]
        // Subtracts a year while today's day of year is still before the birth day, so someone
        // born in June and checked in March of a year 24 later is 23; future birthdays clamp to 0.
        if (now[Calendar.DAY_OF_YEAR] < birth[Calendar.DAY_OF_YEAR]) age--
        return Math.max(age, 0)
    }

    /** month is 1-based. */
    fun constellation(month: Int, day: Int): String =
        if (day < constellationEdges[month - 1]) constellations[month - 1] else constellations[month]

    /**
     * The chat is keyed by hxUsername, sent under the userId extra with the single chat type, and
     * the intent is handed to Route.
     */
    fun enterSingleChatActivity(activity: AppCompatActivity, hxUsername: String?, userId: Int, nickName: String?) {
        val intent = Intent(activity, ChatActivity::class.java)
        intent.putExtra("chatType", Const.Chat.CHATTYPE_SINGLE)
        intent.putExtra("userId", hxUsername)
        Route.route().nextControllerWithIntent(activity, ChatActivity::class.java.name, 0, intent)
    }

    /**
     * Same path as the single chat, but the group id goes in the userId extra with the group chat
     * type.
     */
    fun enterGroupChatActivity(activity: AppCompatActivity, groupId: String, groupName: String?) {
        val intent = Intent(activity, ChatActivity::class.java)
        intent.putExtra("chatType", Const.Chat.CHATTYPE_GROUP)
        intent.putExtra("userId", groupId)
        Route.route().nextControllerWithIntent(activity, ChatActivity::class.java.name, 0, intent)
    }
}
