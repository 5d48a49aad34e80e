/*
 * Fixes JsonConvert's target type to ResultResponse<List<AddressBean>>, and its internal
 * constructor limits construction to this module.
 */
package com.gallera.car.model

import com.gallera.car.base.callback.JsonConvert
import com.gallera.car.bean.AddressBean
import com.gallera.car.bean.base.ResultResponse

class GetAddressListJsonConvert internal constructor() : JsonConvert<ResultResponse<List<AddressBean>>>()
