/*
 * Returns the String data of a ResultResponse; null data makes RxJava's map emit an error.
 */
package com.gallera.car.model

import com.gallera.car.bean.base.ResultResponse
import io.reactivex.functions.Function

object LoginCodeMapper : Function<ResultResponse<String>, String> {
    override fun apply(response: ResultResponse<String>): String? {
        return response.data

    }
}
