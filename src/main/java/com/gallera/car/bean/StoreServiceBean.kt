package com.gallera.car.bean

import java.io.Serializable

/**
 * @desc: 门店服务
 */
class StoreServiceBean(
        var id: String,
        var name: String,
        var description: String,
        var price: Float
) : Serializable
