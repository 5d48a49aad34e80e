package com.gallera.car.bean.json

import com.gallera.car.bean.IntegralBean

/**
 * restPoint is text, so arithmetic or comparison needs parsing first.
 */
class IntegralGson(var restPoint: String,//	剩余积分	是
                   var level: String,//	等级	是
                   var levelUrl: String,//	等级URL	是
                   var pointLogList: List<IntegralBean>)
