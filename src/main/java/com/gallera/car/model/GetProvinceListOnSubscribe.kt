/*
 * Consumer of Disposable whose accept does nothing, so supplying it runs no action and keeps no
 * reference.
 */
package com.gallera.car.model

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

object GetProvinceListOnSubscribe : Consumer<Disposable> {
    override fun accept(it: Disposable) {
    }
}
