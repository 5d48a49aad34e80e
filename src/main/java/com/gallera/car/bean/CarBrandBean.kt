/*
 * Mutable car brand record of id, headName, name and logo strings.
 */
package com.gallera.car.bean

class CarBrandBean(
    var id: String,
    var headName: String,
    var name: String,
    var logo: String
)
