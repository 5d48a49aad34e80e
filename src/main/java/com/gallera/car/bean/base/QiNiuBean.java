/*
 * Holds one public token string and has no behavior.
 */
package com.gallera.car.bean.base;

public class QiNiuBean {
    /**
     * 七牛云token
     */
    public String token;
}
