package com.gallera.car.bean.car

import com.gallera.car.bean.CarBrandBean

/**
 * @Description: 车辆管理-车辆选择-品牌分类
 */
class CarBrandGroundBean (
    //标题
    var groupName: String,
    //品牌
    var carBrands: List<CarBrandBean>
        )
