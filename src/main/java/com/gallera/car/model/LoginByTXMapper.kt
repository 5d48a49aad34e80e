/*
 * RxJava Function that takes a ResultResponse of LoginBean and returns its data field unchanged.
 */
package com.gallera.car.model

import com.gallera.car.bean.LoginBean
import com.gallera.car.bean.base.ResultResponse
import io.reactivex.functions.Function

object LoginByTXMapper : Function<ResultResponse<LoginBean>, LoginBean> {
    override fun apply(response: ResultResponse<LoginBean>): LoginBean? {
        return response.data;
    }
}
