/*
 * Subclasses JsonConvert with the target type fixed to ResultResponse<NotReadMessageBean>, adding
 * no members.
 */
package com.gallera.car.model

import com.gallera.car.base.callback.JsonConvert
import com.gallera.car.bean.NotReadMessageBean
import com.gallera.car.bean.base.ResultResponse

class NotReadMessageNumConverter : JsonConvert<ResultResponse<NotReadMessageBean>>() {

}
