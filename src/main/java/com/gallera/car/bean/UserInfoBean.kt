package com.gallera.car.bean

import java.io.Serializable

/**
 * @desc: 用户信息实体
 */
class UserInfoBean(
        var id: String,
        var name: String,
        var tel: String,
        var avatar: String,
        var gender: Int,
        var idCard: String
) : Serializable
