/*
 * Mutable holder for a named address with latitude and longitude, Java-serializable.
 */
package com.gallera.car.bean

import java.io.Serializable

class MapBean(
        var name:String,
        var address:String,
        var latitude:Double,
        var longitude:Double
) : Serializable {
}
