/*
 * Wraps a single mutable trade string in a serializable data class.
 */
package com.gallera.car.bean.play

import java.io.Serializable

data class PlayAliBean(var tradeUrl: String) : Serializable
