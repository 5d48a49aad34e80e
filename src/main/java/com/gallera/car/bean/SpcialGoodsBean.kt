/*
 * Java-serializable goods record with a collect flag, name, picture, Float price and a list of
 * description strings.
 */
package com.gallera.car.bean

import java.io.Serializable

class SpcialGoodsBean(
        var id:String,
        var collectStatus:Boolean,
        var name:String,
        var pic:String,

        ///////////////赠品,多个描述//////////////////
        var description:List<String>,

        var price:Float
): Serializable
