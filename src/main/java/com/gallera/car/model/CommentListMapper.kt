/*
 * Unwraps a ResultResponse of store comments into its data list; null data makes RxJava's map emit
 * an error.
 */
package com.gallera.car.model

import com.gallera.car.bean.StoreCommentBean
import com.gallera.car.bean.base.ResultResponse
import io.reactivex.functions.Function

object CommentListMapper : Function<ResultResponse<List<StoreCommentBean>>, List<StoreCommentBean>> {
    override fun apply(response: ResultResponse<List<StoreCommentBean>>): List<StoreCommentBean>? {
       return response.data

    }
}
