package com.gallera.car.bean.car

/**
 * @Description: 车辆列表
 */
class CarBean (
    //车辆ID
    var userCarId:String,
    //品牌Logo
    var brandLogo:String,
    //车牌号
    var carNumber:String,
    //授权状态
    var authStatus:Int,
    //车型
    var carTypeName:String,
    //是否默认
    var defaultCar:Boolean
        )
