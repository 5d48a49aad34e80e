/*
 * Mutable pair of tel and qrCode strings; unlike several beans here, it is not Serializable.
 */
package com.gallera.car.bean

class InviteBean(
    var tel: String,
    var qrCode: String
)
