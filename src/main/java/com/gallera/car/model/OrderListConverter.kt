/*
 * Subclasses JsonConvert with the target type fixed to ResultResponse<List<OrderBean>>, adding
 * nothing.
 */
package com.gallera.car.model

import com.gallera.car.base.callback.JsonConvert
import com.gallera.car.bean.OrderBean
import com.gallera.car.bean.base.ResultResponse

class OrderListConverter : JsonConvert<ResultResponse<List<OrderBean>>>() {

}
