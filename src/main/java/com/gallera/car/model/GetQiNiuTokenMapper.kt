/*
 * RxJava Function that returns the String data field of a ResultResponse as is.
 */
package com.gallera.car.model

import com.gallera.car.bean.base.ResultResponse
import io.reactivex.functions.Function

object GetQiNiuTokenMapper : Function<ResultResponse<String>, String> {
    override fun apply(response: ResultResponse<String>): String? {
        return response.data;
    }
}
