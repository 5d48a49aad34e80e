/*
 * An RxJava Function that unwraps a ResultResponse<String> by returning its data field, so nothing
 * else in the wrapper passes downstream.
 */
package com.gallera.car.model

import com.gallera.car.bean.base.ResultResponse

import io.reactivex.functions.Function

object AddCarMapper : Function<ResultResponse<String>, String> {
    override fun apply(response: ResultResponse<String>): String {
        return response.data
    }
}
