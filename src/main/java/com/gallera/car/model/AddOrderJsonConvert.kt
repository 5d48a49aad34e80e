/*
 * Fixes JsonConvert's target type to ResultResponse<OrderAddBean>, and its internal constructor
 * limits construction to this module.
 */
package com.gallera.car.model

import com.gallera.car.base.callback.JsonConvert
import com.gallera.car.bean.OrderAddBean
import com.gallera.car.bean.base.ResultResponse

class AddOrderJsonConvert internal constructor() : JsonConvert<ResultResponse<OrderAddBean>>()
