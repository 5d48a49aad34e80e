package com.gallera.car.bean

/**
 * @desc:钱包购买记录实体
 */
class WalletMoneyLogBean(
        val id: String,
        val userId: String,
        val payWay: String,
        val description: String,
        val money: String,
        val mark: String,
        val createTime: Long
)
