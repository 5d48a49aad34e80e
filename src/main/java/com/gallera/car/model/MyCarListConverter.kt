/*
 * Subclasses JsonConvert with the target type fixed to ResultResponse<List<CarBean>>, adding
 * nothing.
 */
package com.gallera.car.model

import com.gallera.car.base.callback.JsonConvert
import com.gallera.car.bean.base.ResultResponse
import com.gallera.car.bean.car.CarBean

class MyCarListConverter : JsonConvert<ResultResponse<List<CarBean>>>(){

}
