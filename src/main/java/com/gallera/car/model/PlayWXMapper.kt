/*
 * RxJava Function that returns the PlayWechatBean held in a ResultResponse; null data makes
 * RxJava's map emit an error.
 */
package com.gallera.car.model

import com.gallera.car.bean.base.ResultResponse
import com.gallera.car.bean.play.PlayWechatBean
import io.reactivex.functions.Function

object PlayWXMapper : Function<ResultResponse<PlayWechatBean>, PlayWechatBean> {
    override fun apply(response: ResultResponse<PlayWechatBean>): PlayWechatBean? {
        return response.data

    }
}
