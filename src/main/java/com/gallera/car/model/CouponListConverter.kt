/*
 * Subclasses JsonConvert with the target type fixed to ResultResponse<List<CouponBean>>, adding
 * nothing.
 */
package com.gallera.car.model

import com.gallera.car.base.callback.JsonConvert
import com.gallera.car.bean.CouponBean
import com.gallera.car.bean.base.ResultResponse

class CouponListConverter : JsonConvert<ResultResponse<List<CouponBean>>>() {

}
