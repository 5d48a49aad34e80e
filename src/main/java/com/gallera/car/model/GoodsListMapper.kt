/*
 * RxJava Function returning the IntegralGoodsBean list held in a ResultResponse; null data makes
 * RxJava's map emit an error.
 */
package com.gallera.car.model

import com.gallera.car.bean.IntegralGoodsBean
import com.gallera.car.bean.base.ResultResponse
import io.reactivex.functions.Function

object GoodsListMapper : Function<ResultResponse<List<IntegralGoodsBean>>, List<IntegralGoodsBean>> {
    override fun apply(response: ResultResponse<List<IntegralGoodsBean>>): List<IntegralGoodsBean>? {
        return response.data

    }
}
