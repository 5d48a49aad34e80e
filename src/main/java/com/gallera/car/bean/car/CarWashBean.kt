package com.gallera.car.bean.car

import com.gallera.car.bean.StoreServiceBean

import java.io.Serializable

/**
 * Serializable, so StoreServiceBean must be Serializable too or writing an instance fails at
 * runtime. distance is text, so "900" sorts after "1200" unless parsed first.
 */
class CarWashBean(var storeId: String,//	门店id	是
                  var name: String,//	门店名称	是
                  var tel: String,//	门店电话	是
                  var listPic: String,//	门店图像	是
                  var score: Float,//门店评分	是
                  var latitude: Double,//	纬度	是
                  var longitude: Double,//	经度	是
                  var hasCollect//	是否收藏
                  : Boolean, var monthSaleNum: String,//	销量	是
                  var businessBeginTime: String,//	营业开始时间	是
                  var businessEndTime: String,//	营业结束时间	是
                  var address: String,//	 地址	是
                  var distanceString: String,//	 格式化距离	是
                  var distance: String,//	距离现在位置之间的距离,单位是:米	是
                  var servList: List<StoreServiceBean>//	门店服务列表	否
) : Serializable
