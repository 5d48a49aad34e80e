/*
 * Fixes the type argument of JsonConvert to ResultResponse holding a List of MessageBean, with no
 * added members.
 */
package com.gallera.car.model

import com.gallera.car.base.callback.JsonConvert
import com.gallera.car.bean.MessageBean
import com.gallera.car.bean.base.ResultResponse

class GetUserMessagesConverter : JsonConvert<ResultResponse<List<MessageBean>>>()
