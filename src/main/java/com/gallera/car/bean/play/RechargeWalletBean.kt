/*
 * Plain class holding order number, amount and creation time as strings, without data-class
 * equality.
 */
package com.gallera.car.bean.play

class RechargeWalletBean(var orderNo: String,
                                    var payMoney: String,
                                    var createTime: String)
