/*
 * Fixes the type argument of JsonConvert to ResultResponse of IntegralGson and adds no members of
 * its own.
 */
package com.gallera.car.model

import com.gallera.car.base.callback.JsonConvert
import com.gallera.car.bean.base.ResultResponse
import com.gallera.car.bean.json.IntegralGson

class GetPointPageConverter : JsonConvert<ResultResponse<IntegralGson>>()
