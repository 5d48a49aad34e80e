/*
 * RxJava Function that unwraps a ResultResponse by returning its data field, the List of
 * SimpleBean, exactly as received.
 */
package com.gallera.car.model

import com.gallera.car.bean.base.ResultResponse
import com.gallera.car.bean.base.SimpleBean
import io.reactivex.functions.Function

object GetSimpleMapper : Function<ResultResponse<List<SimpleBean>>, List<SimpleBean>> {
    override fun apply(response: ResultResponse<List<SimpleBean>>): List<SimpleBean>? {
        return response.data;
    }
}
