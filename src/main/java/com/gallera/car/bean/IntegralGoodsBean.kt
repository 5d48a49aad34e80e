/*
 * Serializable goods record that keeps price and point as strings, not numbers.
 */
package com.gallera.car.bean

import java.io.Serializable

class IntegralGoodsBean(
    var id: String,
    var name: String,
    var pic: String,
    var price: String,
    var point: String,
    var deliveryType: String,
    var deliveryTypeName: String
) : Serializable
