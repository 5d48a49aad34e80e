/*
 * Stateless Consumer of a Disposable.
 */
package com.gallera.car.model

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**订阅时不做任何处理*/
object SearchNearStoreOnMapOnSubscribe : Consumer<Disposable> {

    /**
     * The Disposable is ignored and no reference to it is kept.
     */
    override fun accept(it: Disposable) {

    }
}
