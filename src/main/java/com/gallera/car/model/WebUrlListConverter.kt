package com.gallera.car.model

import com.gallera.car.base.callback.JsonConvert
import com.gallera.car.bean.base.ResultResponse
import com.gallera.car.bean.json.WebUrlGson

/**请求JSON 接口对象json解析
 * */
class WebUrlListConverter: JsonConvert<ResultResponse<WebUrlGson?>>(){

}
