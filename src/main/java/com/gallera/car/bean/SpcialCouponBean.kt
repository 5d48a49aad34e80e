/*
 * Mutable coupon record that keeps money amounts and effectiveDays as strings, with two boolean
 * flags.
 */
package com.gallera.car.bean

class SpcialCouponBean(
        var id:String,
        var couponName:String,
        var specialCoupon:Boolean,
        var overUseMoney:String,
        var couponMoney:String,
        var effectiveDays:String,
        var hasReceive:Boolean
)
