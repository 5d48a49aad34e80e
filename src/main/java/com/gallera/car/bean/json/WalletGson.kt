/*
 * Holds wallet data: money and points as strings, a password flag, and money log entries.
 */
package com.gallera.car.bean.json

import com.gallera.car.bean.WalletMoneyLogBean

class WalletGson(var userId: String,//	用户ID
                 var restMoney: String,//	剩余金额
                 var restPoint: String,//	剩余积分
                 var hasSetPassword: Boolean,//	是否已设置密码
                 var moneyLogs: List<WalletMoneyLogBean>)
