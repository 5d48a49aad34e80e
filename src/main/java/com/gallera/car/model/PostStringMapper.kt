package com.gallera.car.model

import com.gallera.car.bean.base.ResultResponse
import io.reactivex.functions.Function

/**
 * Unwraps the String payload from the post response; null data returns "" (RxJava 2 maps may not
 * return null).
 */
object PostStringMapper : Function<ResultResponse<String>, String> {
    override fun apply(response: ResultResponse<String>): String {
        return response.data ?: "";
    }
}
