/*
 * RxJava Function that returns the OrderBean list held in a ResultResponse; null data makes
 * RxJava's map emit an error.
 */
package com.gallera.car.model

import com.gallera.car.bean.OrderBean
import com.gallera.car.bean.base.ResultResponse
import io.reactivex.functions.Function

object OrderListMapper : Function<ResultResponse<List<OrderBean>>, List<OrderBean>> {
    override fun apply(response: ResultResponse<List<OrderBean>>): List<OrderBean>? {
        return response.data

    }
}
