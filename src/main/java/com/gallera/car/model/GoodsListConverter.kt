/*
 * Subclasses JsonConvert with the target type fixed to ResultResponse<List<IntegralGoodsBean>>,
 * adding no members.
 */
package com.gallera.car.model

import com.gallera.car.base.callback.JsonConvert
import com.gallera.car.bean.IntegralGoodsBean
import com.gallera.car.bean.base.ResultResponse

class GoodsListConverter : JsonConvert<ResultResponse<List<IntegralGoodsBean>>>() {

}
