/*
 * Stateless RxJava Function that returns the WalletGson held in a ResultResponse's data field.
 */
package com.gallera.car.model

import com.gallera.car.bean.base.ResultResponse
import com.gallera.car.bean.json.WalletGson

/**请求接口返回数据对象   （取出data）
 * */
object WalletPrePayMapper:  io.reactivex.functions.Function<ResultResponse<WalletGson?>,WalletGson?> {
    /**
     * A null data field is returned as null.
     */
    override fun apply(response: ResultResponse<WalletGson?>): WalletGson? {
        // 注：返回类型为ResultResponse<WalletGson?>,型为可控类型null,故在apply中使用？去规避null
        return response.data
    }

}
