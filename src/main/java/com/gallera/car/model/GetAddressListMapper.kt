/*
 * An RxJava Function that unwraps a ResultResponse<List<AddressBean>> by returning its data field,
 * so only the address list passes downstream and nothing else in the wrapper does.
 */
package com.gallera.car.model

import com.gallera.car.bean.AddressBean
import com.gallera.car.bean.base.ResultResponse

import io.reactivex.functions.Function

object GetAddressListMapper : Function<ResultResponse<List<AddressBean>>, List<AddressBean>> {
    override fun apply(response: ResultResponse<List<AddressBean>>): List<AddressBean> {
        return response.data
    }
}
