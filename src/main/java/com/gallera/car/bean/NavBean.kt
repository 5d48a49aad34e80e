/*
 * Pairs a name with an integer icon value, both mutable.
 */
package com.gallera.car.bean

class NavBean(
        var name:String,
        var icon:Int
)
