/*
 * Fixes JsonConvert's target type to ResultResponse<List<StoreCommentBean>>, and its internal
 * constructor limits construction to this module.
 */
package com.gallera.car.model

import com.gallera.car.base.callback.JsonConvert
import com.gallera.car.bean.StoreCommentBean
import com.gallera.car.bean.base.ResultResponse

class GetCommentListJsonConvert internal constructor() : JsonConvert<ResultResponse<List<StoreCommentBean>>>()
