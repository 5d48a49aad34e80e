/*
 * Returns the HomeGson held in a ResultResponse; null data makes RxJava's map emit an error.
 */
package com.gallera.car.model

import com.gallera.car.bean.base.ResultResponse
import com.gallera.car.bean.json.HomeGson
import io.reactivex.functions.Function

object HomeMapper : Function<ResultResponse<HomeGson>, HomeGson> {
    override fun apply(response: ResultResponse<HomeGson>): HomeGson? {
        return response.data

    }

}
