package com.gallera.car.model

import com.gallera.car.base.callback.JsonConvert
import com.gallera.car.bean.StoreBean
import com.gallera.car.bean.base.ResultResponse

/**请求JSON 接口对象json解析
 * 数组类型的数据接收
**/
class SearchNearStoreOnMapConverter : JsonConvert<ResultResponse<List<StoreBean?>>>(){

}
