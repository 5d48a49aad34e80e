/*
 * Fixes the type argument of JsonConvert to ResultResponse of InviteBean and adds no members of
 * its own.
 */
package com.gallera.car.model

import com.gallera.car.base.callback.JsonConvert
import com.gallera.car.bean.InviteBean
import com.gallera.car.bean.base.ResultResponse

class InviteFriendConverter : JsonConvert<ResultResponse<InviteBean>>()
