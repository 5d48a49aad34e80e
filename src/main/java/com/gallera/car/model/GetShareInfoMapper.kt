/*
 * RxJava Function that takes a ResultResponse of ShareBean and returns its data field unchanged,
 * dropping the wrapper.
 */
package com.gallera.car.model

import com.gallera.car.bean.ShareBean
import com.gallera.car.bean.base.ResultResponse
import io.reactivex.functions.Function

object GetShareInfoMapper : Function<ResultResponse<ShareBean>, ShareBean> {
    override fun apply(response: ResultResponse<ShareBean>): ShareBean? {
        return response.data;
    }
}
