/*
 * An RxJava Function that unwraps a ResultResponse<AboutsBean> by returning its data field, so
 * only the AboutsBean passes downstream and nothing else in the wrapper does.
 */
package com.gallera.car.model

import com.gallera.car.bean.AboutsBean
import com.gallera.car.bean.base.ResultResponse

import io.reactivex.functions.Function

object GetAboutUsMapper : Function<ResultResponse<AboutsBean>, AboutsBean> {
    override fun apply(response: ResultResponse<AboutsBean>): AboutsBean {
        return response.data
    }
}
