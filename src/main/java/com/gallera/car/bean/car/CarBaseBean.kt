package com.gallera.car.bean.car

/**
 * @Description: 车辆管理-车辆基本信息
 */
class CarBaseBean(
    //车辆ID
    var id: String,
    //车牌号
    var carNumber: String,
    //品牌ID
    var carBrandId: String,
    //品牌
    var carBrandName: String,
    //车系ID
    var carSeriesId: String,
    //车系
    var carSeriesName: String,
    //车型ID
    var carTypeId: String,
    //车型
    var carTypeName: String,
    //行驶公里数
    var driverMile: String
)
