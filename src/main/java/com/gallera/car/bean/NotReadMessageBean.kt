/*
 * Holds two mutable integer counts of unread system and order messages.
 */
package com.gallera.car.bean

class NotReadMessageBean(
        var sysMessageNum:Int,
        var orderMessageNum:Int
)
