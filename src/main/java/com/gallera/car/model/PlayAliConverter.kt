/*
 * Subclasses JsonConvert with the target type fixed to ResultResponse<String>.
 */
package com.gallera.car.model

import com.gallera.car.base.callback.JsonConvert
import com.gallera.car.bean.base.ResultResponse

class PlayAliConverter : JsonConvert<ResultResponse<String>>() {

}
