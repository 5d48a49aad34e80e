/*
 * Replacement for OkRx2's ObservableBody over rxjava 2: an Observable that, on Schedulers.io(),
 * runs the request's okhttp call and converts the response with the request's Converter, emitting
 * the result once. An HTTP status outside 2xx, a network failure, a cancelled call or a converter
 * exception goes to onError. Disposing cancels the call.
 */
package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.request.base.Request;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.Response;

public class ObservableBody<T> implements CallAdapter<T, Observable<T>> {

    @Override
    public Observable<T> adapt(final Request<T, ?> request) {
        return Observable.<T>create(emitter -> {
            Call call = request.getRawCall();
            emitter.setCancellable(call::cancel);
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + response.message());
                }
                T body = request.getConverter().convertResponse(response);
                emitter.onNext(body);
                emitter.onComplete();
            } catch (Throwable t) {
                emitter.tryOnError(t);
            }
        }).subscribeOn(Schedulers.io());
    }
}
