/*
 * Subclasses JsonConvert with the target type fixed to ResultResponse<UserInfoBean>, adding
 * nothing.
 */
package com.gallera.car.model

import com.gallera.car.base.callback.JsonConvert
import com.gallera.car.bean.UserInfoBean
import com.gallera.car.bean.base.ResultResponse

class MyInfoConverter : JsonConvert<ResultResponse<UserInfoBean>>()
