/*
 * Fixes the type argument of JsonConvert to ResultResponse of ShareBean and adds no members of its
 * own.
 */
package com.gallera.car.model

import com.gallera.car.base.callback.JsonConvert
import com.gallera.car.bean.ShareBean
import com.gallera.car.bean.base.ResultResponse

class GetShareInfoConverter : JsonConvert<ResultResponse<ShareBean>>()
