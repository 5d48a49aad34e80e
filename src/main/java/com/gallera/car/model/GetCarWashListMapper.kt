/*
 * An RxJava Function that unwraps a ResultResponse<List<CarWashBean>> by returning its data field,
 * so only the CarWashBean list passes downstream and nothing else in the wrapper does.
 */
package com.gallera.car.model

import com.gallera.car.bean.base.ResultResponse
import com.gallera.car.bean.car.CarWashBean

import io.reactivex.functions.Function

object GetCarWashListMapper : Function<ResultResponse<List<CarWashBean>>, List<CarWashBean>> {
    override fun apply(response: ResultResponse<List<CarWashBean>>): List<CarWashBean> {
        return response.data
    }
}
