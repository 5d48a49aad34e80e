package com.gallera.car.bean.car

/**
 * @Description: 车辆管理-驾驶证信息
 */
class CarDrivingLicenceBean(
    //车辆ID
    var id: String,
    //姓名
    var driverName: String,
    //证件号码
    var driverIdCard: String,
    //成功领取证件日期
    var issueDate: String,
    //准驾车型
    var licenseNo: String,
    //证件号码
    var documentNo: String,
    //累计扣分
    var totalCutPoint: String,
    //剩余分值
    var restPoint: String,
    //省份Id
    var provinceId: String,
    //省份
    var provinceName: String
)
