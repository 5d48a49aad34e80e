/*
 * Stateless RxJava Function that unwraps a ResultResponse<String> by returning its data string.
 */
package com.gallera.car.model

import com.gallera.car.bean.base.ResultResponse

/**
 * 请求接口之后返回的string字符串体（无token头）   （取出data）
 * */
object PostStringNoTokenMapper: io.reactivex.functions.Function<ResultResponse<String>,String> {
    /**
     * No other field of the response is read or checked.
     */
    override fun apply(response: ResultResponse<String>): String {
        // 注：返回类型为ResultResponse<String>，string未声明可空类型，故在apply中不用使用？去规避null
        return response.data
    }

}
