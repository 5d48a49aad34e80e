/*
 * Java-serializable order summary: ids, store name and picture, integer type and status codes,
 * Float amount and Long time.
 */
package com.gallera.car.bean

import java.io.Serializable

class OrderBean(
        var orderId:String,
        var orderNo:String,
        var storeName:String,
        var storePic:String,
        var orderType:Int,
        var payMoney:Float,
        var orderStatus:Int,
        var createTime:Long
):Serializable
