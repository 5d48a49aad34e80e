/*
 * RxJava Function that takes a ResultResponse of IntegralGson and returns its data field
 * unchanged, leaving the wrapper behind.
 */
package com.gallera.car.model

import com.gallera.car.bean.base.ResultResponse
import com.gallera.car.bean.json.IntegralGson
import io.reactivex.functions.Function

object GetPointPageMapper : Function<ResultResponse<IntegralGson>, IntegralGson> {
    override fun apply(response: ResultResponse<IntegralGson>): IntegralGson? {
        return response.data;
    }
}
