package com.gallera.car.bean.json

import com.gallera.car.bean.car.CarBaseBean
import com.gallera.car.bean.car.CarDrivingLicenceBean
import com.gallera.car.bean.car.CarLicenceBean

/**
 * Not Serializable, unlike HomeGson; no defaults, so every field is required.
 */
class CarInfoGson(var completeRate: String,//	信息完善程度	是
                  var completeRateNum: Float,//	是
                  var carBasicInfo: CarBaseBean,//		车辆信息	是
                  var carLicence: CarLicenceBean,//	行驶证信息	是
                  var drivingLicence: CarDrivingLicenceBean)//	驾驶证信息	是
