/*
 * An RxJava Function that unwraps a ResultResponse<List<CarBrandGroundBean>> by returning its data
 * field unchanged, so downstream code receives only the list of CarBrandGroundBean entries and
 * nothing else in the wrapper.
 */
package com.gallera.car.model

import com.gallera.car.bean.base.ResultResponse
import com.gallera.car.bean.car.CarBrandGroundBean

import io.reactivex.functions.Function

object GetCarBrandMapper : Function<ResultResponse<List<CarBrandGroundBean>>, List<CarBrandGroundBean>> {
    override fun apply(response: ResultResponse<List<CarBrandGroundBean>>): List<CarBrandGroundBean> {
        return response.data
    }

}
