package com.gallera.car.bean.car

/**
 * @Description: 车辆管理-行驶证信息
 */
class CarLicenceBean(
    //车辆ID
    var id: String,
    //车辆ID
    var carId: String,
    //能否商用
    var businessUse: Boolean,
    //车辆座位数
    var carSeatType: String,
    //姓名
    var driverName: String,
    //车牌号
    var carIdentity: String,
    //发动机号
    var engineCode: String,
    //车辆注册日期
    var registerDate: Long,
    //车辆签发日期
    var issueDate: Long,
    //车辆吨位
    var tonnage: String,
    //排量
    var displacement: String,
    //最大允许乘员
    var peopleDamage: String
)
