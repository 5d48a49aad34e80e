package com.gallera.car.bean.car

/**
 * @Description: 车辆管理-选择车辆-车型
 */
class CarTypeBean (
    //车型ID
    var id:String,
    //车型品牌Id
    var brandId:String,
    //车型车系Id
    var seriesId:String,
    //车型
    var name:String,
    //车型官方指导价
    var price:String
)
