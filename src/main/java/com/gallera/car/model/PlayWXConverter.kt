/*
 * Subclasses JsonConvert with the target type fixed to ResultResponse<PlayWechatBean>, adding
 * nothing.
 */
package com.gallera.car.model

import com.gallera.car.base.callback.JsonConvert
import com.gallera.car.bean.base.ResultResponse
import com.gallera.car.bean.play.PlayWechatBean

class PlayWXConverter : JsonConvert<ResultResponse<PlayWechatBean>>() {

}
