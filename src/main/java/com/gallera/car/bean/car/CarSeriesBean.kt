package com.gallera.car.bean.car

/**
 * @Description: 车辆管理-选择车辆-车系
 */
class CarSeriesBean (
    //车系ID
    var id:String,
    //品牌Id
    var brandId:String,
    //车系
    var name:String
)
