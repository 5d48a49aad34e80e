/*
 * Holds the result of a QQ login: profile fields filled from the user-info response and credential
 * fields filled from the login response. It is Serializable so the login activity can put it into
 * its result Intent under the "bean" extra.
 */
package com.solnorix.heyna_qq;

import java.io.Serializable;

/**
 * qq登录返回信息
 */
public class QQBean implements Serializable{

    //用户信息
    public String name;//用户自己设置的名称
    public String figureUrl;
    public String gender;//性别
    public String city;

    //认证信息
    public String openid;//openid
    public String access_token;//access_token 调用 QQ 相关接口的凭证。
    public String expires_in;//expires_in 过期时间


    @Override
    public String toString() {
        return "QQBean{" +
                "name='" + name + '\'' +
                ", figureUrl='" + figureUrl + '\'' +
                ", gender='" + gender + '\'' +
                ", city='" + city + '\'' +
                ", openid='" + openid + '\'' +
                ", access_token='" + access_token + '\'' +
                ", expires_in='" + expires_in + '\'' +
                '}';
    }
}
