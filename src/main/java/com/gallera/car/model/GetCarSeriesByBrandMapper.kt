/*
 * An RxJava Function that unwraps a ResultResponse<List<CarSeriesBean>> by returning its data
 * field unchanged, so downstream code receives only the CarSeriesBean list and nothing else in the
 * wrapper.
 */
package com.gallera.car.model

import com.gallera.car.bean.base.ResultResponse
import com.gallera.car.bean.car.CarSeriesBean

import io.reactivex.functions.Function

object GetCarSeriesByBrandMapper : Function<ResultResponse<List<CarSeriesBean>>, List<CarSeriesBean>> {
    override fun apply(response: ResultResponse<List<CarSeriesBean>>): List<CarSeriesBean> {
        return response.data
    }

}
