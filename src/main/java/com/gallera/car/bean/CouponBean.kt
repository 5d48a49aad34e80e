/*
 * Serializable coupon record: amount as Float, validity as two Long bounds plus a days string, and
 * usage status fields.
 */
package com.gallera.car.bean

import java.io.Serializable

class CouponBean(
    var id: String,
    var couponName: String,
    var specialCoupon: Boolean,
    var overUseMoney: String,
    var couponMoney: Float,
    var effectiveDays: String,
    var useStatus: Int,
    var effectiveBeginDate: Long,
    var effectiveEndDate: Long,
    var canUse: Boolean
) : Serializable
