/*
 * RxJava Function that takes a ResultResponse of StroeInfoBean and returns its data field
 * unchanged, dropping the wrapper.
 */
package com.gallera.car.model

import com.gallera.car.bean.StroeInfoBean
import com.gallera.car.bean.base.ResultResponse
import io.reactivex.functions.Function

object GetStoreInfoMapper : Function<ResultResponse<StroeInfoBean>, StroeInfoBean> {
    override fun apply(response: ResultResponse<StroeInfoBean>): StroeInfoBean? {
        return response.data;
    }
}
