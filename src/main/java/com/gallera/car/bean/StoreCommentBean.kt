/*
 * Holds one customer comment on a store, with the car's brand and plate number, the text, a score,
 * the comment time and picture paths.
 */
package com.gallera.car.bean

class StoreCommentBean(
        var id: String,
        var brandLogo: String,
        var brandName: String,
        //车牌号
        var carNumber: String,
        //评论内容
        var content: String,
        //评分分数
        var score: Float,
        //评论时间
        var createTime: Long,
        //评论的图片
        var pics: List<String>
)
