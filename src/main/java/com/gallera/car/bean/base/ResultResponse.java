/*
 * Generic reply wrapper with errCode, message and a typed data payload; JsonConvert treats errCode
 * 0 as success.
 */
package com.gallera.car.bean.base;

import java.io.Serializable;

/**
 * 服务器返回数据的简单封装
 */

public class ResultResponse<T> implements Serializable {
    public int errCode;
    public String message;
    public T data;

    @Override
    public String toString() {
        // Prints errCode under the label code.
        return "VersionGson{" +
                ", code=" + errCode +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
