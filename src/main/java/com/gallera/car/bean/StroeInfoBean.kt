/*
 * Carries one store's details, its location as longitude and latitude, opening hours as two
 * strings, banners, and four lists of StoreServiceBean items, one per service category.
 */
package com.gallera.car.bean

import java.io.Serializable

/**
 * Serializable, and StoreServiceBean is Serializable too, so the service lists can be serialized
 * along with the store.
 */
class StroeInfoBean(
        var id: String,
        var name: String,
        var tel: String,
        var score: Float,
        var longitude: Double,
        var latitude: Double,
        //月销售个数
        var monthSaleNum: Int,
        var address: String,
        var businessBeginTime: String,
        var businessEndTime: String,
        //该门店是否已经收藏
        var collectStatus: Boolean,
        //门店的banner列表
        var banners: List<String>,
        //门店的洗车项目列表
        var carWashList: List<StoreServiceBean>,
        //门店的保养项目列表
        var maintainList: List<StoreServiceBean>,
        //门店的洗美项目列表
        var washModifyList: List<StoreServiceBean>,
        //门店的轮胎项目列表
        var tireList: List<StoreServiceBean>
) : Serializable
