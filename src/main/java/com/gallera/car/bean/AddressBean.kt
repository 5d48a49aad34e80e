/*
 * Mutable address record keeping province, city and district each as an id and name pair, plus a
 * default flag; implements Serializable.
 */
package com.gallera.car.bean

import java.io.Serializable

class AddressBean(
    var id: String,
    var name: String,
    var tel: String,
    var provinceId: String,
    var provinceName: String,
    var cityId: String,
    var cityName: String,
    var districtId: String,
    var districtName: String,
    var detailAddress: String,
    var defaultAddress: Boolean
) : Serializable
