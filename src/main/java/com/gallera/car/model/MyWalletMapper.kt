/*
 * RxJava Function returning the WalletGson held in a ResultResponse; null data makes RxJava's map
 * emit an error.
 */
package com.gallera.car.model

import com.gallera.car.bean.base.ResultResponse
import com.gallera.car.bean.json.WalletGson
import io.reactivex.functions.Function

object MyWalletMapper : Function<ResultResponse<WalletGson>, WalletGson> {
    override fun apply(response: ResultResponse<WalletGson>): WalletGson? {
        return response.data

    }
}
