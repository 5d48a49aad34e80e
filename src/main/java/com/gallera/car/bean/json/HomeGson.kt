/*
 * Serializable holder grouping the user's car fields, a banner list and two SpcialGoodsBean lists.
 */
package com.gallera.car.bean.json

import com.gallera.car.bean.BannerBean
import com.gallera.car.bean.SpcialGoodsBean

import java.io.Serializable

/**
 * No parameter is nullable or has a default, so every value must be passed.
 */
class HomeGson(var hasCar: Boolean, var userCarId: String,//	车ID
               var userCarBrandLogo: String,//	车LOGO
               var userCarNum: String,//	车牌号
               var bannerList: List<BannerBean>,//Banner列表
               var maintainGoodsList: List<SpcialGoodsBean>,//保养服务列表
               var modifyGoodsList: List<SpcialGoodsBean>) : Serializable
