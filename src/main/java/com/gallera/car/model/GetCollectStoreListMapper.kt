/*
 * An RxJava Function that unwraps a ResultResponse<List<StoreBean>> by returning its data field,
 * so only the StoreBean list passes downstream and nothing else in the wrapper does.
 */
package com.gallera.car.model

import com.gallera.car.bean.StoreBean
import com.gallera.car.bean.base.ResultResponse

import io.reactivex.functions.Function

object GetCollectStoreListMapper : Function<ResultResponse<List<StoreBean>>, List<StoreBean>> {
    override fun apply(response: ResultResponse<List<StoreBean>>): List<StoreBean> {
        return response.data
    }
}
