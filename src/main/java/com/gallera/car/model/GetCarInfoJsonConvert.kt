/*
 * Fixes JsonConvert's target type to ResultResponse<CarInfoGson>, and its internal constructor
 * limits construction to this module.
 */
package com.gallera.car.model

import com.gallera.car.base.callback.JsonConvert
import com.gallera.car.bean.base.ResultResponse
import com.gallera.car.bean.json.CarInfoGson

class GetCarInfoJsonConvert internal constructor() : JsonConvert<ResultResponse<CarInfoGson>>()
