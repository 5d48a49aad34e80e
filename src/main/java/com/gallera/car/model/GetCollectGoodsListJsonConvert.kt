/*
 * Fixes JsonConvert's target type to ResultResponse<List<SpcialGoodsBean>>, and its internal
 * constructor limits construction to this module.
 */
package com.gallera.car.model

import com.gallera.car.base.callback.JsonConvert
import com.gallera.car.bean.SpcialGoodsBean
import com.gallera.car.bean.base.ResultResponse

class GetCollectGoodsListJsonConvert internal constructor() : JsonConvert<ResultResponse<List<SpcialGoodsBean>>>()
