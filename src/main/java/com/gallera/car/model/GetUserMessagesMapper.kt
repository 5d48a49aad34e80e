/*
 * RxJava Function that unwraps a ResultResponse by returning its data field, the List of
 * MessageBean, exactly as received.
 */
package com.gallera.car.model

import com.gallera.car.bean.MessageBean
import com.gallera.car.bean.base.ResultResponse
import io.reactivex.functions.Function

object GetUserMessagesMapper : Function<ResultResponse<List<MessageBean>>, List<MessageBean>> {
    override fun apply(response: ResultResponse<List<MessageBean>>): List<MessageBean>? {
        return response.data;
    }
}
