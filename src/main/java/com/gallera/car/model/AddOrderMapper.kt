/*
 * An RxJava Function that unwraps a ResultResponse<OrderAddBean> by returning its data field, so
 * only the OrderAddBean passes downstream and nothing else in the wrapper does.
 */
package com.gallera.car.model

import com.gallera.car.bean.OrderAddBean
import com.gallera.car.bean.base.ResultResponse

import io.reactivex.functions.Function

object AddOrderMapper : Function<ResultResponse<OrderAddBean>, OrderAddBean> {
    override fun apply(response: ResultResponse<OrderAddBean>): OrderAddBean {
        return response.data
    }
}
