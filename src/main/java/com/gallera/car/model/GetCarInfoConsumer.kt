/*
 * An RxJava Consumer that receives a Disposable and does nothing with it.
 */
package com.gallera.car.model

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

object GetCarInfoConsumer : Consumer<Disposable> {
    override fun accept(it: Disposable) {

    }

}
