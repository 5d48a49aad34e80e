/*
 * RxJava Function that takes a ResultResponse of InviteBean and returns its data field unchanged,
 * dropping the wrapper.
 */
package com.gallera.car.model

import com.gallera.car.bean.InviteBean
import com.gallera.car.bean.base.ResultResponse
import io.reactivex.functions.Function

object InviteFriendMapper : Function<ResultResponse<InviteBean>, InviteBean> {
    override fun apply(response: ResultResponse<InviteBean>): InviteBean? {
        return response.data;
    }
}
