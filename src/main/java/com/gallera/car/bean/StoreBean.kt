/*
 * Mutable store record with coordinates, rating, monthly sales, two distance strings and business
 * hours.
 */
package com.gallera.car.bean

/**
 * Declared open, so subclasses can extend it and inherit every field.
 */
open class StoreBean(
        var storeId: String,
        var name: String,
        var listPic: String,
        var score: Float,
        var longitude: Double,
        var latitude: Double,
        var monthSaleNum: Int,
        var distanceString: String,
        var distance: String,
        var address: String,
        var businessBeginTime:String,
        var businessEndTime:String
)
