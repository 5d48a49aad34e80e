/*
 * Holds version strings, a canUpdate flag, a download URL and four ad-prefixed strings, all
 * mutable.
 */
package com.gallera.car.bean

class AboutsBean(
    var userVersion: String,
    var latestVersion: String,
    var canUpdate: Boolean,
    var downloadUrl: String,
    var adTitle: String,
    var adContactName: String,
    var adContactWX: String,
    var adContactQRCode: String
)
