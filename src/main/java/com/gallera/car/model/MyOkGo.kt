package com.gallera.car.model

import com.gallera.car.base.callback.JsonConvert
import com.gallera.car.bean.base.ResultResponse
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * Response helpers for RequestKotlin. The server sends plain JSON in the ResultResponse shape
 * (errCode, message, data); nothing is decoded. Every errCode rule is JsonConvert's.
 */
object MyOkGo {

    /**
     * The body's bytes as they are. When they are a ResultResponse object whose errCode is not 0,
     * they are passed through JsonConvert so its errCode branch runs (toast, Login or BindTel) and
     * throws; any other body (errCode 0, or a plain value) is returned unchanged.
     */
    fun decrypResponse(body: ResponseBody?): ByteArray {
        if (body == null) return ByteArray(0)
        val bytes = body.bytes()
        val json = try {
            JsonParser().parse(String(bytes))
        } catch (e: Exception) {
            null
        }
        val errCode = json?.takeIf { it.isJsonObject }?.asJsonObject?.get("errCode")
        if (errCode != null && errCode.isJsonPrimitive && errCode.asJsonPrimitive.isNumber && errCode.asInt != 0) {
            val response = Response.Builder()
                .request(Request.Builder().url("http://localhost/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(body.contentType(), bytes))
                .build()
            JsonConvert<ResultResponse<Any>>(object : TypeToken<ResultResponse<Any>>() {}.type).convertResponse(response)
        }
        return bytes
    }

    /**
     * The data of a ResultResponse<T>, T being the caller's expected type; JsonConvert parses it
     * and applies the errCode rules.
     */
    inline fun <reified T> parseResponse(response: Response): T {
        val type = object : TypeToken<ResultResponse<T>>() {}.type
        return JsonConvert<ResultResponse<T>>(type).convertResponse(response).data
    }

    /**
     * The data of a ResultResponse<List<T>>, through JsonConvert like parseResponse.
     */
    inline fun <reified T> parseResponseSimple(response: Response): List<T> {
        val type = object : TypeToken<ResultResponse<List<T>>>() {}.type
        return JsonConvert<ResultResponse<List<T>>>(type).convertResponse(response).data
    }
}
