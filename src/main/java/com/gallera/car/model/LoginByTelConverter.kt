/*
 * Fixes the type argument of JsonConvert to ResultResponse of LoginBean and adds no members of its
 * own.
 */
package com.gallera.car.model

import com.gallera.car.base.callback.JsonConvert
import com.gallera.car.bean.LoginBean
import com.gallera.car.bean.base.ResultResponse

class LoginByTelConverter : JsonConvert<ResultResponse<LoginBean>>()
