/*
 * RxJava Function that unwraps a ResultResponse by returning its data field, the List of
 * ProvinceBean, exactly as received, with no filtering.
 */
package com.gallera.car.model

import com.gallera.car.bean.ProvinceBean
import com.gallera.car.bean.base.ResultResponse
import io.reactivex.functions.Function

object GetProvinceListMapper : Function<ResultResponse<List<ProvinceBean>>, List<ProvinceBean>> {
    override fun apply(response: ResultResponse<List<ProvinceBean>>): List<ProvinceBean>? {
        return response.data;
    }
}
