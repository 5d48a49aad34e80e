/*
 * Holds one string per feature and per kind of order, and turns a numeric order type into one of
 * the order strings. The class is Serializable, so a whole instance can be passed on as a single
 * object.
 */
package com.gallera.car.bean.json

import java.io.Serializable

/**
 * All nineteen constructor parameters are non-null String vars, so each must be supplied and any
 * can be reassigned later.
 */
class WebUrlGson(var baoXian : String,
                 var weiZhang : String,
                 var nianJian : String,
                 var jiaZhaoChaFen : String,
                 var wuJiaZhao : String,
                 var renCaiTuiJian : String,
                 var weiXiu : String,
                 var youKa : String,
                 var woDeCheXian : String,
                 var dingDan : String,
                 var changJianWenTi : String,
                 var dingDanWeiXiu : String,
                 var dingDanNianJian : String,
                 var dingDanBaoYang : String,
                 var dingDanXiChe : String,
                 var dingDanJiFen : String,
                 var dingDanWeiZhang : String,
                 var dingDanZhuanChang : String,
                 var baoYang : String) : Serializable {


    /**
     * @param orderType 0：维修 ；1：保养
     */
    fun getOrderUrl(orderType : Int): String? {

        // Codes 0 to 6 each pick one dingDan field, e.g. 2 returns dingDanNianJian. Any other
        // code, negatives included, yields null, so callers must handle a missing result.
        return when(orderType){
            0 -> dingDanWeiXiu
            1 -> dingDanBaoYang
            2 -> dingDanNianJian
            3 -> dingDanWeiZhang
            4 -> dingDanJiFen
            5 -> dingDanZhuanChang
            6 -> dingDanXiChe
            else -> null
        }
    }


}
