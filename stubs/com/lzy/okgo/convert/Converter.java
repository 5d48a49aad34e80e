/*
 * Replacement for OkGo 3's Converter: turns the okhttp response into the request's result.
 */
package com.lzy.okgo.convert;

import okhttp3.Response;

public interface Converter<T> {
    T convertResponse(Response response) throws Throwable;
}
