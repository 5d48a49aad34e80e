/*
 * An RxJava Function that unwraps a ResultResponse<List<CarTypeBean>> by returning its data field
 * unchanged, so downstream code receives only the CarTypeBean list and nothing else in the
 * wrapper.
 */
package com.gallera.car.model

import com.gallera.car.bean.base.ResultResponse
import com.gallera.car.bean.car.CarTypeBean

import io.reactivex.functions.Function

object GetCarTypeBySeriesMapper : Function<ResultResponse<List<CarTypeBean>>, List<CarTypeBean>> {
    override fun apply(response: ResultResponse<List<CarTypeBean>>): List<CarTypeBean> {
        return response.data
    }

}
