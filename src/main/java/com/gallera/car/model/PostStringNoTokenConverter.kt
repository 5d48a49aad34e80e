/*
 * Fixes the type argument of JsonConvert to ResultResponse holding a String, adding no members.
 */
package com.gallera.car.model

import com.gallera.car.base.callback.JsonConvert
import com.gallera.car.bean.base.ResultResponse

class PostStringNoTokenConverter : JsonConvert<ResultResponse<String>>()
