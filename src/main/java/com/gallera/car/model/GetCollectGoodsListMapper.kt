/*
 * An RxJava Function that unwraps a ResultResponse<List<SpcialGoodsBean>> by returning its data
 * field unchanged, so downstream code receives only the SpcialGoodsBean list and nothing else in
 * the wrapper.
 */
package com.gallera.car.model

import com.gallera.car.bean.SpcialGoodsBean
import com.gallera.car.bean.base.ResultResponse

import io.reactivex.functions.Function

object GetCollectGoodsListMapper : Function<ResultResponse<List<SpcialGoodsBean>>, List<SpcialGoodsBean>> {
    override fun apply(response: ResultResponse<List<SpcialGoodsBean>>): List<SpcialGoodsBean> {
        return response.data
    }
}
