/*
 * Groups a title, content text and link string as one mutable value.
 */
package com.gallera.car.bean

class ShareBean(
        var title:String,
        var content:String,
        var urlLink:String
)
