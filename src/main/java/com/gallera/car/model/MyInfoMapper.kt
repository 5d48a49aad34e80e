/*
 * RxJava Function returning the UserInfoBean held in a ResultResponse; null data makes RxJava's
 * map emit an error.
 */
package com.gallera.car.model

import com.gallera.car.bean.UserInfoBean
import com.gallera.car.bean.base.ResultResponse
import io.reactivex.functions.Function

object MyInfoMapper : Function<ResultResponse<UserInfoBean>, UserInfoBean> {
    override fun apply(response: ResultResponse<UserInfoBean>): UserInfoBean? {
        return response.data

    }
}
