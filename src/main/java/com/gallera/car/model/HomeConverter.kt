/*
 * Subclasses JsonConvert with the target type fixed to ResultResponse<HomeGson>, adding nothing.
 */
package com.gallera.car.model

import com.gallera.car.base.callback.JsonConvert
import com.gallera.car.bean.base.ResultResponse
import com.gallera.car.bean.json.HomeGson

class HomeConverter : JsonConvert<ResultResponse<HomeGson>>() {

}
