/*
 * Converts an OkHttp Response into T for OkGo requests. convertResponse settles on a target type,
 * which is a Class given to the constructor, a Type given to the constructor, or the type argument
 * of an anonymous subclass, and dispatches to one of three parse methods. Bodies whose raw type is
 * ResultResponse are checked by errCode. Zero returns the parsed wrapper; other codes show a
 * toast, may open a login or phone-binding screen, and throw IllegalStateException so the request
 * fails.
 */
package com.gallera.car.base.callback;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.stream.JsonReader;
import com.gallera.car.bean.base.ResultResponse;
import com.gallera.car.bean.base.SimpleResponse;
import com.gallera.car.ui.login.BindTelActivity;
import com.gallera.car.ui.login.LoginActivity;
import com.lzy.okgo.convert.Converter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自定义gson数据转换
 */

public class JsonConvert<T> implements Converter<T> {
    /**
     * Explicit target type; when null it is filled in from the generic superclass on the first
     * conversion and then kept for later calls.
     */
    private Type type;
    /**
     * Used only while type is null, and it takes precedence over the superclass lookup.
     */
    private Class<T> clazz;

    public JsonConvert() {
    }

    public JsonConvert(Type type) {
        this.type = type;
    }

    public JsonConvert(Class<T> clazz) {
        this.clazz = clazz;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T convertResponse(Response response) throws Throwable {

        if (type == null) {
            if (clazz != null) {
                return parseClass(response, clazz);
            }

            // Needs an anonymous subclass such as new JsonConvert<ResultResponse<Foo>>(){}; for a
            // plain instance the superclass is Object, a Class rather than a ParameterizedType, so
            // the cast throws ClassCastException.
            Type genType = getClass().getGenericSuperclass();
            type = ((ParameterizedType) genType).getActualTypeArguments()[0];
        }
        // Example: ResultResponse<Foo> goes to parseParameterizedType, Foo.class goes to
        // parseClass, and other Type kinds such as a generic array type go to parseType.
        if (type instanceof ParameterizedType) {
            return parseParameterizedType(response, (ParameterizedType) type);
        } else if (type instanceof Class) {
            return parseClass(response, (Class<?>) type);
        } else {
            return parseType(response, type);
        }
    }

    /**
     * String, JSONObject and JSONArray targets are built from the raw body text; any other class
     * is streamed through Gson from the body's character stream, after which the response is
     * closed.
     */
    private T parseClass(Response response, Class<?> rawType) throws Exception {
        if (rawType == null) return null;
        ResponseBody body = response.body();
        if (body == null) return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        if (rawType == String.class) return (T) body.string();
        if (rawType == JSONObject.class) return (T) new JSONObject(body.string());
        if (rawType == JSONArray.class) return (T) new JSONArray(body.string());
        T data = Convert.fromJson(jsonReader, rawType);
        response.close();
        return data;
    }

    private T parseType(Response response, Type type) throws Exception {
        if (type == null) return null;
        ResponseBody body = response.body();
        if (body == null) return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        T data = Convert.fromJson(jsonReader, type);
        response.close();
        return data;
    }

    @SuppressWarnings("unchecked")
    private T parseParameterizedType(Response response, ParameterizedType type) throws Exception {
        if (type == null) return null;
        ResponseBody body = response.body();
        if (body == null) return null;
        JsonReader jsonReader = new JsonReader(body.charStream());

        // For ResultResponse<List<Foo>>, rawType is ResultResponse.class and typeArgument is
        // List<Foo>.
        Type rawType = type.getRawType();                     //泛型的实际类型
        Type typeArgument = type.getActualTypeArguments()[0]; //泛型的参数

        // Only the ResultResponse wrapper gets errCode handling; any other generic type, such as
        // List<Foo>, is returned as Gson parsed it.
        if (rawType != ResultResponse.class) {
            //无封装类型,按照Gson原生方式解析
            T data = Convert.fromJson(jsonReader, type);
            response.close();
            return data;
        } else if (typeArgument == Void.class) {
            //无data字段情况下,类型参数返回的是void，使用SimpleResponse去解析
            SimpleResponse simpleResponse = Convert.fromJson(jsonReader, SimpleResponse.class);
            // ResultResponse<Void> bodies are read as SimpleResponse, whose key is code rather
            // than errCode, then copied into a ResultResponse whose data is null.
            response.close();
            return (T) simpleResponse.toLzyResponse();
        } else {
            //正常的情况下，以ResultResponse去解析
            ResultResponse lzyResponse = (ResultResponse) Convert.fromJson(jsonReader, type);
            response.close();

            // Example: errCode 0 returns the wrapper to the caller; 199, 1001 and 101 each toast
            // the server message and throw; any other nonzero code toasts, logs and throws.
            int code = lzyResponse.errCode;
            if (code == 0) {
                //noinspection unchecked
                return (T) lzyResponse;
            } else if (code == 199){
                ToastUtils.showShort(lzyResponse.message+"");
                // The empty message still fails the request; the toast above has already shown the
                // server's text.
                throw new IllegalStateException("");

            } else if (code == 1001){
                ToastUtils.showShort(lzyResponse.message+"");
                // Opens LoginActivity from the application context before throwing.
                LoginActivity.Companion.launch(Utils.getApp());
                throw new IllegalStateException("您的账号已在其他设备登录，请确认账号安全");

            }else if (code == 101){
                ToastUtils.showShort(lzyResponse.message+"");
                LogUtils.e("请求失败:" + lzyResponse.toString());
                // When LoginActivity reports isWx, the open id goes into BindTelActivity's second
                // argument, otherwise into its third.
                if(LoginActivity.Companion.isWx()){
                    BindTelActivity.Companion.launch(Utils.getApp(), LoginActivity.Companion.getOpenId(), null);
                }else {
                    BindTelActivity.Companion.launch(Utils.getApp(), null, LoginActivity.Companion.getOpenId());
                }
                throw new IllegalStateException("请求失败");
            }else {
                ToastUtils.showShort("请求失败:" + lzyResponse.message);
                LogUtils.e("请求失败:" + lzyResponse.message);
                throw new IllegalStateException("请求失败");
            }
        }
    }




}
