/*
 * Fixes the type argument of JsonConvert to ResultResponse of StroeInfoBean and adds no members of
 * its own.
 */
package com.gallera.car.model

import com.gallera.car.base.callback.JsonConvert
import com.gallera.car.bean.StroeInfoBean
import com.gallera.car.bean.base.ResultResponse

class GetStoreInfoConverter : JsonConvert<ResultResponse<StroeInfoBean>>()
