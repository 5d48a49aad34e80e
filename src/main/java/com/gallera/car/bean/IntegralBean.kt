/*
 * Immutable record of id, description, point and mark strings plus a Long createTime.
 */
package com.gallera.car.bean

class IntegralBean(
    val id: String,
    val description: String,
    val point: String,
    val mark: String,
    val createTime: Long
)
