/*
 * Reply shape with only code and message, for bodies without data; toLzyResponse copies code into
 * errCode of a new ResultResponse and leaves data null.
 */
package com.gallera.car.bean.base;

import java.io.Serializable;

/**
 * 服务器返回数据的简单封装
 */

public class SimpleResponse implements Serializable {
    private static final long serialVersionUID = -1477609349345966116L;
    public int code;
    public String message;


    /** 将当前的实例转换为ResultResponse */
    public ResultResponse toLzyResponse() {
        ResultResponse lzyResponse = new ResultResponse<>();
        lzyResponse.errCode = code;
        lzyResponse.message = message;
        return lzyResponse;
    }
}
