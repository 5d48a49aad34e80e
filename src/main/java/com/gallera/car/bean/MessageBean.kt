/*
 * Mutable holder for one message: ids, integer type codes, text, read flag and timestamp string.
 */
package com.gallera.car.bean

class MessageBean(
        var messageId:String,
        var type:Int,
        var orderType:Int,
        var title:String,
        var content:String,
        var orderNo:String,
        var hasRead:Boolean,
        var createTime:String
)
