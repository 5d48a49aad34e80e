/*
 * Stateless RxJava Function that returns the WebUrlGson held in a ResultResponse's data field.
 */
package com.gallera.car.model

import com.gallera.car.bean.base.ResultResponse
import com.gallera.car.bean.json.WebUrlGson

/**请求接口返回数据对象   （取出data）
 * */
object WebUrlListMapper:  io.reactivex.functions.Function<ResultResponse<WebUrlGson?>,WebUrlGson?> {
    /**
     * A null data field is returned as null.
     */
    override fun apply(response: ResultResponse<WebUrlGson?>): WebUrlGson? {
        // 注：返回类型为ResultResponse<WebUrlGson?>,型为可控类型null,故在apply中使用？去规避null
        return response.data
    }

}
