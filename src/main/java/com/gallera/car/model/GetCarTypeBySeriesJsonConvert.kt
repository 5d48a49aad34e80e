/*
 * Fixes JsonConvert's target type to ResultResponse<List<CarTypeBean>>, and its internal
 * constructor limits construction to this module.
 */
package com.gallera.car.model

import com.gallera.car.base.callback.JsonConvert
import com.gallera.car.bean.base.ResultResponse
import com.gallera.car.bean.car.CarTypeBean

class GetCarTypeBySeriesJsonConvert internal constructor() : JsonConvert<ResultResponse<List<CarTypeBean>>>()
