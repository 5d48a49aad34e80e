/*
 * Fixes the type argument of JsonConvert to ResultResponse holding a List of SimpleBean, with no
 * added members.
 */
package com.gallera.car.model

import com.gallera.car.base.callback.JsonConvert
import com.gallera.car.bean.base.ResultResponse
import com.gallera.car.bean.base.SimpleBean

class GetSimpleConverter : JsonConvert<ResultResponse<List<SimpleBean>>>()
