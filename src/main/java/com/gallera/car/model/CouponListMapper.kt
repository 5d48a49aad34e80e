/*
 * RxJava Function that returns the coupon list held in a ResultResponse; null data makes RxJava's
 * map emit an error.
 */
package com.gallera.car.model

import com.gallera.car.bean.CouponBean
import com.gallera.car.bean.base.ResultResponse
import io.reactivex.functions.Function

object CouponListMapper : Function<ResultResponse<List<CouponBean>>, List<CouponBean>> {
    override fun apply(response: ResultResponse<List<CouponBean>>): List<CouponBean>? {
        return response.data

    }
}
