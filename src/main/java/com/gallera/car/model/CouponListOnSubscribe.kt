/*
 * RxJava Consumer handed the subscription's Disposable; accept takes no action on it.
 */
package com.gallera.car.model

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

object CouponListOnSubscribe : Consumer<Disposable> {
    override fun accept(it: Disposable) {

    }
}
