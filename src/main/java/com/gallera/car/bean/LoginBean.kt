/*
 * Serializable record holding userId, token, easemobAccount and easemobPassword as mutable
 * strings.
 */
package com.gallera.car.bean

import java.io.Serializable

class LoginBean(
    var userId: String,
    var token: String,
    var easemobAccount: String,
    var easemobPassword: String
):Serializable
