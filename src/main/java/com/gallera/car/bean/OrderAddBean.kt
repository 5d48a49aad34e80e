/*
 * Java-serializable holder of an order number, Float payment amount and Long creation time.
 */
package com.gallera.car.bean

import java.io.Serializable

class OrderAddBean (
        var orderNo:String,
        var payMoney:Float,
        var createTime:Long
): Serializable
