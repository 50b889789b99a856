package com.telvafen.scene.util

/**
 * Joins and splits the comma-separated id lists the server takes and returns.
 */
object ConstUtil {

    fun stringToList(s: String): List<String> = s.split(",").filter { it.isNotBlank() }

    fun listToString(list: List<String>?): String? = list?.joinToString(",")
}
