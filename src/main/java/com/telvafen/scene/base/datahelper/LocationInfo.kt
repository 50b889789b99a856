/*
 * Holds shared, mutable location fields as nullable strings, all null until assigned.
 */
package com.telvafen.scene.base.datahelper

object LocationInfo {
    var latitude: String? = null
    var longitude: String? = null
    var city: String? = null
    var cityCode: String? = null
    var districtCode: String? = null
}
