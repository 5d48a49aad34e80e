/*
 * Serializable holder of two mutable strings, link and pic.
 */
package com.gallera.car.bean

import java.io.Serializable

class BannerBean(
    var link: String,
    var pic: String
): Serializable
