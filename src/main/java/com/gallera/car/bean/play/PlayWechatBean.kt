/*
 * Carries seven payment-request strings in a serializable data class, so every field is mutable
 * and non-null and instances compare by value.
 */
package com.gallera.car.bean.play

import java.io.Serializable

data class PlayWechatBean(var appid: String,
                                  var partnerid: String,
                                  var prepayid: String,
                                  var pkg: String,
                                  var noncestr: String,
                                  var timestamp: String,
                                  var sign: String) : Serializable
