/*
 * Home navigation entry pairing a name string with an Int icon.
 */
package com.gallera.car.bean

class HomeNavBean(
    var name: String,
    var icon: Int
)
