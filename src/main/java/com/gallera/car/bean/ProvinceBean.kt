/*
 * Mutable holder of a province id, a name and its carNumHead string.
 */
package com.gallera.car.bean

class ProvinceBean(
        var id:String,
        var name:String,
        var carNumHead:String
)
