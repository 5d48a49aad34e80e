/*
 * Stateless RxJava Function that returns the SpecialHomeGson data of a ResultResponse, dropping
 * the wrapper.
 */
package com.gallera.car.model

import com.gallera.car.bean.base.ResultResponse
import com.gallera.car.bean.json.SpecialHomeGson

/**请求接口返回数据对象   （取出data）
 * */
object SpecialMallGetHomeMapper:  io.reactivex.functions.Function<ResultResponse<SpecialHomeGson?>,SpecialHomeGson?> {
    /**
     * A null data field is passed on as null, with no default substituted.
     */
    override fun apply(response: ResultResponse<SpecialHomeGson?>): SpecialHomeGson? {
        // 注：返回类型为ResultResponse<SpecialHomeGson?>,型为可控类型null,故在apply中使用？去规避null
        return response.data
    }

}
