/*
 * Fixes JsonConvert's target type to ResultResponse<List<StoreBean>>, and its internal constructor
 * limits construction to this module.
 */
package com.gallera.car.model

import com.gallera.car.base.callback.JsonConvert
import com.gallera.car.bean.StoreBean
import com.gallera.car.bean.base.ResultResponse

class GetCollectStoreListJsonConvert internal constructor() : JsonConvert<ResultResponse<List<StoreBean>>>()
