/*
 * RxJava Function returning the CarBean list held in a ResultResponse; null data makes RxJava's
 * map emit an error.
 */
package com.gallera.car.model

import com.gallera.car.bean.base.ResultResponse
import com.gallera.car.bean.car.CarBean
import io.reactivex.functions.Function

object MyCarListMapper : Function<ResultResponse<List<CarBean>>, List<CarBean>> {
    override fun apply(response: ResultResponse<List<CarBean>>): List<CarBean>? {
        return response.data

    }
}
