/*
 * Replacement for OkGo 3's CallAdapter: turns a built request into what adapt(...) returns
 * (ObservableBody gives an Observable).
 */
package com.lzy.okgo.adapter;

import com.lzy.okgo.request.base.Request;

public interface CallAdapter<T, R> {
    R adapt(Request<T, ?> request);
}
