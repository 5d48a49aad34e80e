/*
 * Pairs a coupon list with a goods list in one mutable holder.
 */
package com.gallera.car.bean.json

import com.gallera.car.bean.SpcialCouponBean
import com.gallera.car.bean.SpcialGoodsBean

class SpecialHomeGson(var coupons: List<SpcialCouponBean>, var goods: List<SpcialGoodsBean>)
