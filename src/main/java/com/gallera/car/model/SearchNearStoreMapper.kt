/*
 * Stateless RxJava Function that returns the store list held in a ResultResponse's data field,
 * reading nothing else.
 */
package com.gallera.car.model

import com.gallera.car.bean.StoreBean
import com.gallera.car.bean.base.ResultResponse

/**
 * 请求接口返回数据对象   （取出data）
 *  注  在jsonConvert中已经封装转换为可控的一层数据了，apply方法只是去掉外层的壳。
 * */
object SearchNearStoreMapper : io.reactivex.functions.Function<ResultResponse<List<StoreBean?>>, List<StoreBean?>> {
    /**
     * The list is passed on as is, so its elements may be null and none are filtered out.
     */
    override fun apply(response: ResultResponse<List<StoreBean?>>): List<StoreBean?> {
        // 注：返回类型为ResultResponse<List<StoreBean?>>，列表元素为可空类型
        return response.data
    }

}
