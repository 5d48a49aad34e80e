/*
 * RxJava Function that returns the NotReadMessageBean held in a ResultResponse; null data makes
 * RxJava's map emit an error.
 */
package com.gallera.car.model

import com.gallera.car.bean.NotReadMessageBean
import com.gallera.car.bean.base.ResultResponse
import io.reactivex.functions.Function

object NotReadMessageNumMapper : Function<ResultResponse<NotReadMessageBean>, NotReadMessageBean> {
    override fun apply(response: ResultResponse<NotReadMessageBean>): NotReadMessageBean? {
        return response.data

    }
}
