/*
 * Fixes JsonConvert's target type to ResultResponse<AboutsBean>, and its internal constructor
 * limits construction to this module.
 */
package com.gallera.car.model

import com.gallera.car.base.callback.JsonConvert
import com.gallera.car.bean.AboutsBean
import com.gallera.car.bean.base.ResultResponse

class GetAboutUsJsonConvert internal constructor() : JsonConvert<ResultResponse<AboutsBean>>()
