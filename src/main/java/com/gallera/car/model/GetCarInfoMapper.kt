/*
 * An RxJava Function that unwraps a ResultResponse<CarInfoGson> by returning its data field, so
 * only the CarInfoGson passes downstream and nothing else in the wrapper does.
 */
package com.gallera.car.model

import com.gallera.car.bean.base.ResultResponse
import com.gallera.car.bean.json.CarInfoGson

import io.reactivex.functions.Function

object GetCarInfoMapper : Function<ResultResponse<CarInfoGson>, CarInfoGson> {
    override fun apply(response: ResultResponse<CarInfoGson>): CarInfoGson {
        return response.data
    }

}
