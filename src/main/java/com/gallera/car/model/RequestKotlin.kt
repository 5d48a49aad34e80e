/*
 * Builds and sends the app's HTTP requests through OkGo and turns each into an RxJava Observable
 * whose converted result reaches the caller's Observer on the Android main thread. Every method
 * runs the same chain: choose GET or POST and a URL, set the tag, usually add a token header read
 * from APP at call time, add form params, convert the okhttp3 response with a MyOkGo helper, then
 * subscribe the callback. The converter follows the result type. String results decode the bytes
 * from MyOkGo.decrypResponse, List results go through MyOkGo.parseResponseSimple, and single
 * objects go through MyOkGo.parseResponse. The optional consumer receives the Disposable when
 * subscription starts, and the tag lets a group of requests be cancelled together.
 */
package com.gallera.car.model

import com.gallera.car.base.APP
import com.gallera.car.bean.AboutsBean
import com.gallera.car.bean.AddressBean
import com.gallera.car.bean.CouponBean
import com.gallera.car.bean.IntegralGoodsBean
import com.gallera.car.bean.InviteBean
import com.gallera.car.bean.LoginBean
import com.gallera.car.bean.MessageBean
import com.gallera.car.bean.NotReadMessageBean
import com.gallera.car.bean.OrderAddBean
import com.gallera.car.bean.OrderBean
import com.gallera.car.bean.ProvinceBean
import com.gallera.car.bean.ShareBean
import com.gallera.car.bean.SpcialGoodsBean
import com.gallera.car.bean.StoreBean
import com.gallera.car.bean.StoreCommentBean
import com.gallera.car.bean.StroeInfoBean
import com.gallera.car.bean.UserInfoBean
import com.gallera.car.bean.base.SimpleBean
import com.gallera.car.bean.car.CarBean
import com.gallera.car.bean.car.CarBrandGroundBean
import com.gallera.car.bean.car.CarSeriesBean
import com.gallera.car.bean.car.CarTypeBean
import com.gallera.car.bean.car.CarWashBean
import com.gallera.car.bean.json.CarInfoGson
import com.gallera.car.bean.json.HomeGson
import com.gallera.car.bean.json.IntegralGson
import com.gallera.car.bean.json.SpecialHomeGson
import com.gallera.car.bean.json.WalletGson
import com.gallera.car.bean.json.WebUrlGson
import com.gallera.car.bean.play.PlayWechatBean
import com.gallera.car.bean.play.RechargeWalletBean
import com.lzy.okgo.OkGo
import com.lzy.okgo.convert.Converter
import com.lzy.okrx2.adapter.ObservableBody
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * The class holds no state and has no instance members. Every request method sits in the companion
 * object, so callers go through the class name and never create an instance.
 */
class RequestKotlin {
    companion object {

        /**
         * GET to any url with the token header; the callback receives the response body as a raw
         * String, so any parsing is left to the caller. The tag groups this request with every
         * other request that carries the same tag, so cancelling by tag stops them all. The map
         * type allows null.
         */
        fun getString(
            tag: Any,
            url: String,
            map: Map<String, String>?,
            callback: Observer<String>,
            consumer: Consumer<Disposable> = Consumer { }
        ) {

            // The request is only described here. It is sent once subscribe(callback) at the end
            // attaches the Observer. doOnSubscribe passes the Disposable to consumer before any
            // result arrives, so a caller that keeps it can stop delivery later. The token is read
            // from APP at this point, so a token set after this call only affects later requests.
            OkGo.get<String>(url)
                .tag(tag)
                .headers("token", APP.getInstance().token)
                .params(map)
                .converter(object : Converter<String> {

                    // Declared to throw so a read or parse failure ends the request without a
                    // value instead of returning a half-built result.
                    @Throws(Throwable::class)
                    override fun convertResponse(response: okhttp3.Response): String {
                        // response.body() is nullable in okhttp3 and is passed on as it is.
                        // Kotlin's String(ByteArray) decodes the returned bytes as UTF-8.
                        return String(MyOkGo.decrypResponse(response.body()))
                    }
                })
                .adapt(ObservableBody<String>())
                .doOnSubscribe(consumer)
                .map { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback)
        }
        /**
         * POST counterpart of getString that sends no token header, so this call does not depend
         * on any token held by APP. The result is still the response body as a String.
         */
        fun postStringNoToken(
            tag: Any,
            url: String,
            map: Map<String, String>?,
            callback: Observer<String>,
            consumer: Consumer<Disposable> = Consumer { }
        ) {

            // The chain is the same as getString's except that the request is a POST and the
            // headers step is left out. Nothing here reads APP, so this call can be made before
            // any token exists.
            OkGo.post<String>(url)
                .tag(tag)
                .params(map)
                .converter(object : Converter<String> {

                    // A Throwable thrown by convertResponse ends the Observable, and it reaches
                    // callback through onError instead of onNext.
                    @Throws(Throwable::class)
                    override fun convertResponse(response: okhttp3.Response): String {
                        // The decoding path is the same one the other String methods use. The
                        // reply bytes come from MyOkGo.decrypResponse and are decoded as UTF-8
                        // text.
                        return String(MyOkGo.decrypResponse(response.body()))
                    }
                })
                .adapt(ObservableBody<String>())
                .doOnSubscribe(consumer)
                .map { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback)
        }
        /**
         * GET to Urls.getQiniuToken with the token header and no params. The response body is
         * returned as a String, so reading the upload token out of it is up to the callback.
         */
        fun getQiNiuToken(
            tag: Any,
            callback: Observer<String>,
            consumer: Consumer<Disposable> = Consumer { }
        ) {

            // The URL is fixed and no params step runs, so the token header is the only input this
            // request carries.
            OkGo.get<String>(Urls.getQiniuToken)
                .tag(tag)
                .headers("token", APP.getInstance().token)
                .converter(object : Converter<String> {

                    @Throws(Throwable::class)
                    override fun convertResponse(response: okhttp3.Response): String {
                        // The callback gets the decoded body as text and must pull any upload
                        // token out of it itself.
                        return String(MyOkGo.decrypResponse(response.body()))
                    }
                })
                .adapt(ObservableBody<String>())
                .doOnSubscribe(consumer)
                .map { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback)
        }

        /**
         * POST to any url with the token header and form params. The result is the response
         * String, not a bean, so callers that need a typed object must parse it themselves.
         */
        fun postString(
            tag: Any,
            url: String,
            map: Map<String, String?>?,
            callback: Observer<String>,
            consumer: Consumer<Disposable> = Consumer { }
        ) {

            // The map type Map<String, String?>? allows both a null map and null values inside it.
            // Both are passed on to OkGo's params unchanged.
            OkGo.post<String>(url)
                .tag(tag)
                .headers("token", APP.getInstance().token)
                .params(map)
                .converter(object : Converter<String> {

                    @Throws(Throwable::class)
                    override fun convertResponse(response: okhttp3.Response): String {
                        // The converter is the same as getString's. Only the HTTP method and the
                        // nullable value type of the map differ.
                        return String(MyOkGo.decrypResponse(response.body()))
                    }
                })
                .adapt(ObservableBody<String>())
                .doOnSubscribe(consumer)
                .map { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback)
        }

        /**
         * This is a GET with the token header that returns a List<SimpleBean> from
         * MyOkGo.parseResponseSimple. It is one of only two methods that cancel their own tag
         * before sending, so repeated calls with one tag leave just the newest request running.
         * For example, if it is called twice under tag T, the second call cancels the first before
         * it starts its own.
         */
        fun getSimple(
            tag: Any,
            url: String,
            map: Map<String, String>?,
            callback: Observer<List<SimpleBean>>,
            consumer: Consumer<Disposable> = Consumer { }
        ) {
            // drop any earlier request still running under the same tag
            OkGo.cancelTag(OkGo.getInstance().okHttpClient, tag)
            // The cancel above runs before this request is given the tag. Because of that order,
            // the cancel can never stop the request built here. If the two steps were swapped, the
            // new request would be cancelled together with the old ones.
            OkGo.get<List<SimpleBean>>(url)
                .tag(tag)
                .headers("token", APP.getInstance().token)
                .params(map)
                .converter(object : Converter<List<SimpleBean>> {

                    @Throws(Throwable::class)
                    override fun convertResponse(response: okhttp3.Response): List<SimpleBean> {
                        // List results are parsed by MyOkGo.parseResponseSimple, the same helper
                        // every List-returning method here uses. A throw from it reaches
                        // callback.onError.
                        return MyOkGo.parseResponseSimple(response)
                    }
                })
                .adapt(ObservableBody<List<SimpleBean>>())
                .doOnSubscribe(consumer)
                .map { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback)
        }

        /**
         * GET to Urls.getLoginCode with no token header, so it works while APP holds no token. The
         * result is the response body as a String.
         */
        fun getLoginCode(
            tag: Any,
            map: Map<String, String>?,
            callback: Observer<String>,
            consumer: Consumer<Disposable> = Consumer { }
        ) {

            // There is no token header, because this request must work before a token is held. The
            // map carries the query params as given.
            OkGo.get<String>(Urls.getLoginCode)
                .tag(tag)
                .params(map)
                .converter(object : Converter<String> {

                    @Throws(Throwable::class)
                    override fun convertResponse(response: okhttp3.Response): String {
                        // The reply is returned as plain text. Whether a code was sent is left to
                        // the callback to judge.
                        return String(MyOkGo.decrypResponse(response.body()))
                    }
                })
                .adapt(ObservableBody<String>())
                .doOnSubscribe(consumer)
                .map { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback)
        }

        /**
         * This POST to Urls.loginByTel sends no token header, like getLoginCode. The reply is
         * parsed into a LoginBean by MyOkGo.parseResponse, and that bean goes to callback.onNext
         * on the main thread.
         */
        fun loginByTel(
            tag: Any,
            map: Map<String, String>?,
            callback: Observer<LoginBean>,
            consumer: Consumer<Disposable> = Consumer { }
        ) {

            // Leaving out the headers step is the only difference from the token-carrying POST
            // methods below.
            OkGo.post<LoginBean>(Urls.loginByTel)
                .tag(tag)
                .params(map)
                .converter(object : Converter<LoginBean> {

                    @Throws(Throwable::class)
                    override fun convertResponse(response: okhttp3.Response): LoginBean {
                        // Single-object results go through MyOkGo.parseResponse, not
                        // parseResponseSimple. That split holds for every method in this class.
                        return MyOkGo.parseResponse(response)
                    }
                })
                .adapt(ObservableBody<LoginBean>())
                .doOnSubscribe(consumer)
                .map { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback)
        }

        /**
         * This matches loginByTel in every step except the URL, which is Urls.loginByTX. It also
         * sends no token and parses the reply into a LoginBean.
         */
        fun loginByTX(
            tag: Any,
            map: Map<String, String>?,
            callback: Observer<LoginBean>,
            consumer: Consumer<Disposable> = Consumer { }
        ) {

            // There is no headers step, so the value of APP's token has no effect on this request.
            OkGo.post<LoginBean>(Urls.loginByTX)
                .tag(tag)
                .params(map)
                .converter(object : Converter<LoginBean> {

                    @Throws(Throwable::class)
                    override fun convertResponse(response: okhttp3.Response): LoginBean {
                        return MyOkGo.parseResponse(response)
                    }
                })
                .adapt(ObservableBody<LoginBean>())
                .doOnSubscribe(consumer)
                .map { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback)
        }

        /**
         * The user's info is fetched with a POST, not a GET, with the token header and form
         * params. The reply is parsed into a UserInfoBean.
         */
        fun getMyInfo(
            tag: Any,
            map: Map<String, String>?,
            callback: Observer<UserInfoBean>,
            consumer: Consumer<Disposable> = Consumer { }
        ) {

            // The token is read at build time. If APP's token changes afterwards, a request
            // already built keeps the old value.
            OkGo.post<UserInfoBean>(Urls.getMyInfo)
                .tag(tag)
                .headers("token", APP.getInstance().token)
                .params(map)
                .converter(object : Converter<UserInfoBean> {

                    @Throws(Throwable::class)
                    override fun convertResponse(response: okhttp3.Response): UserInfoBean {
                        return MyOkGo.parseResponse(response)
                    }
                })
                .adapt(ObservableBody<UserInfoBean>())
                .doOnSubscribe(consumer)
                .map { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback)
        }

        /**
         * This POST carries the token header and may send null param values, because the map type
         * is Map<String, String?>?. The reply becomes an AboutsBean.
         */
        fun getAboutUs(
            tag: Any,
            map: Map<String, String?>?,
            callback: Observer<AboutsBean>,
            consumer: Consumer<Disposable> = Consumer { }
        ) {

            // The endpoint is fixed to Urls.getAboutUs. Only the map changes what is asked for.
            OkGo.post<AboutsBean>(Urls.getAboutUs)
                .tag(tag)
                .headers("token", APP.getInstance().token)
                .params(map)
                .converter(object : Converter<AboutsBean> {

                    @Throws(Throwable::class)
                    override fun convertResponse(response: okhttp3.Response): AboutsBean {
                        return MyOkGo.parseResponse(response)
                    }
                })
                .adapt(ObservableBody<AboutsBean>())
                .doOnSubscribe(consumer)
                .map { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback)
        }

        /**
         * This is a POST with the token header, unlike the GET-based list methods below. The reply
         * is parsed into a List<ProvinceBean>.
         */
        fun getProvinceList(
            tag: Any,
            map: Map<String, String>?,
            callback: Observer<List<ProvinceBean>>,
            consumer: Consumer<Disposable> = Consumer { }
        ) {

            OkGo.post<List<ProvinceBean>>(Urls.getProvince)
                .tag(tag)
                .headers("token", APP.getInstance().token)
                .params(map)
                .converter(object : Converter<List<ProvinceBean>> {

                    @Throws(Throwable::class)
                    override fun convertResponse(response: okhttp3.Response): List<ProvinceBean> {
                        // The helper is the same List parser used by getSimple. The element type
                        // here is ProvinceBean.
                        return MyOkGo.parseResponseSimple(response)
                    }
                })
                .adapt(ObservableBody<List<ProvinceBean>>())
                .doOnSubscribe(consumer)
                .map { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback)
        }

        /**
         * This GET with the token header returns a List<CarBrandGroundBean>. The caller passes any
         * filters in the map.
         */
        fun getCarBrand(
            tag: Any,
            map: Map<String, String>?,
            callback: Observer<List<CarBrandGroundBean>>,
            consumer: Consumer<Disposable> = Consumer { }
        ) {

            // There is no cancelTag before this request, so overlapping calls with the same tag
            // all stay in flight and each one delivers to its own callback.
            OkGo.get<List<CarBrandGroundBean>>(Urls.getCarBrand)
                .tag(tag)
                .headers("token", APP.getInstance().token)
                .params(map)
                .converter(object : Converter<List<CarBrandGroundBean>> {

                    @Throws(Throwable::class)
                    override fun convertResponse(response: okhttp3.Response): List<CarBrandGroundBean> {
                        return MyOkGo.parseResponseSimple(response)
                    }
                })
                .adapt(ObservableBody<List<CarBrandGroundBean>>())
                .doOnSubscribe(consumer)
                .map { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback)
        }

        /**
         * This GET to Urls.getCarSeriesByBrand returns a List<CarSeriesBean> through
         * parseResponseSimple. The map supplies the query values the endpoint reads.
         */
        fun getCarSeriesByBrand(
            tag: Any,
            map: Map<String, String>?,
            callback: Observer<List<CarSeriesBean>>,
            consumer: Consumer<Disposable> = Consumer { }
        ) {

            OkGo.get<List<CarSeriesBean>>(Urls.getCarSeriesByBrand)
                .tag(tag)
                .headers("token", APP.getInstance().token)
                .params(map)
                .converter(object : Converter<List<CarSeriesBean>> {

                    @Throws(Throwable::class)
                    override fun convertResponse(response: okhttp3.Response): List<CarSeriesBean> {
                        return MyOkGo.parseResponseSimple(response)
                    }
                })
                .adapt(ObservableBody<List<CarSeriesBean>>())
                .doOnSubscribe(consumer)
                .map { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback)
        }

        /**
         * This GET to Urls.getCarTypeBySeries returns a List<CarTypeBean>. It has the same shape
         * as getCarSeriesByBrand, and only the URL and the element type differ.
         */
        fun getCarTypeBySeries(
            tag: Any,
            map: Map<String, String>?,
            callback: Observer<List<CarTypeBean>>,
            consumer: Consumer<Disposable> = Consumer { }
        ) {

            OkGo.get<List<CarTypeBean>>(Urls.getCarTypeBySeries)
                .tag(tag)
                .headers("token", APP.getInstance().token)
                .params(map)
                .converter(object : Converter<List<CarTypeBean>> {

                    @Throws(Throwable::class)
                    override fun convertResponse(response: okhttp3.Response): List<CarTypeBean> {
                        // If the reply cannot be parsed into the list, the throw ends the
                        // Observable, and callback.onError runs on the main thread because of
                        // observeOn.
                        return MyOkGo.parseResponseSimple(response)
                    }
                })
                .adapt(ObservableBody<List<CarTypeBean>>())
                .doOnSubscribe(consumer)
                .map { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback)
        }

        /**
         * POST with the token header. The result is the response body as a String, not a parsed
         * bean, so the callback decides whether the car was added.
         */
        fun addCar(
            tag: Any,
            map: Map<String, String>?,
            callback: Observer<String>,
            consumer: Consumer<Disposable> = Consumer { }
        ) {

            // This is the same chain as postString, but the URL is fixed to Urls.addCar and the
            // map values are non-null.
            OkGo.post<String>(Urls.addCar)
                .tag(tag)
                .headers("token", APP.getInstance().token)
                .params(map)
                .converter(object : Converter<String> {

                    @Throws(Throwable::class)
                    override fun convertResponse(response: okhttp3.Response): String {
                        // The body is decoded as UTF-8 text and handed over without parsing.
                        return String(MyOkGo.decrypResponse(response.body()))
                    }
                })
                .adapt(ObservableBody<String>())
                .doOnSubscribe(consumer)
                .map { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback)
        }

        /**
         * This GET with the token header returns one IntegralGson from MyOkGo.parseResponse
         * instead of a list.
         */
        fun getPointPage(
            tag: Any,
            map: Map<String, String>?,
            callback: Observer<IntegralGson>,
            consumer: Consumer<Disposable> = Consumer { }
        ) {

            // The type argument given to get drives the Converter, the ObservableBody and the
            // Observer types. All three must match, or the code does not compile.
            OkGo.get<IntegralGson>(Urls.getPointPage)
                .tag(tag)
                .headers("token", APP.getInstance().token)
                .params(map)
                .converter(object : Converter<IntegralGson> {

                    @Throws(Throwable::class)
                    override fun convertResponse(response: okhttp3.Response): IntegralGson {
                        return MyOkGo.parseResponse(response)
                    }
                })
                .adapt(ObservableBody<IntegralGson>())
                .doOnSubscribe(consumer)
                .map { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback)
        }

        /**
         * This GET to Urls.getGoodsList returns a List<IntegralGoodsBean> through
         * parseResponseSimple. Any paging or filter values come from the map.
         */
        fun getGoodsList(
            tag: Any,
            map: Map<String, String>?,
            callback: Observer<List<IntegralGoodsBean>>,
            consumer: Consumer<Disposable> = Consumer { }
        ) {

            OkGo.get<List<IntegralGoodsBean>>(Urls.getGoodsList)
                .tag(tag)
                .headers("token", APP.getInstance().token)
                .params(map)
                .converter(object : Converter<List<IntegralGoodsBean>> {

                    @Throws(Throwable::class)
                    override fun convertResponse(response: okhttp3.Response): List<IntegralGoodsBean> {
                        return MyOkGo.parseResponseSimple(response)
                    }
                })
                .adapt(ObservableBody<List<IntegralGoodsBean>>())
                .doOnSubscribe(consumer)
                .map { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback)
        }

        /**
         * This GET returns a List<AddressBean>. Its map may hold null values, because the type is
         * Map<String, String?>?.
         */
        fun getAddressList(
            tag: Any,
            map: Map<String, String?>?,
            callback: Observer<List<AddressBean>>,
            consumer: Consumer<Disposable> = Consumer { }
        ) {

            OkGo.get<List<AddressBean>>(Urls.getAddressList)
                .tag(tag)
                .headers("token", APP.getInstance().token)
                .params(map)
                .converter(object : Converter<List<AddressBean>> {

                    @Throws(Throwable::class)
                    override fun convertResponse(response: okhttp3.Response): List<AddressBean> {
                        return MyOkGo.parseResponseSimple(response)
                    }
                })
                .adapt(ObservableBody<List<AddressBean>>())
                .doOnSubscribe(consumer)
                .map { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback)
        }

        /**
         * This GET to Urls.getMyCarList with the token header returns a List<CarBean>.
         */
        fun getMyCarList(
            tag: Any,
            map: Map<String, String>?,
            callback: Observer<List<CarBean>>,
            consumer: Consumer<Disposable> = Consumer { }
        ) {

            OkGo.get<List<CarBean>>(Urls.getMyCarList)
                .tag(tag)
                .headers("token", APP.getInstance().token)
                .params(map)
                .converter(object : Converter<List<CarBean>> {

                    @Throws(Throwable::class)
                    override fun convertResponse(response: okhttp3.Response): List<CarBean> {
                        // The caller sees a List<CarBean> in onNext, or an error in onError if
                        // parsing throws.
                        return MyOkGo.parseResponseSimple(response)
                    }
                })
                .adapt(ObservableBody<List<CarBean>>())
                .doOnSubscribe(consumer)
                .map { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback)
        }

        /**
         * This GET to Urls.searchNearStore returns a List<StoreBean>. Unlike searchNearStoreOnMap,
         * it does not cancel its tag first, so two calls in a row with one tag can both deliver
         * results.
         */
        fun searchNearStore(
            tag: Any,
            map: Map<String, String>?,
            callback: Observer<List<StoreBean>>,
            consumer: Consumer<Disposable> = Consumer { }
        ) {

            // The URL is fixed. The search inputs come only from the map.
            OkGo.get<List<StoreBean>>(Urls.searchNearStore)
                .tag(tag)
                .headers("token", APP.getInstance().token)
                .params(map)
                .converter(object : Converter<List<StoreBean>> {

                    @Throws(Throwable::class)
                    override fun convertResponse(response: okhttp3.Response): List<StoreBean> {
                        return MyOkGo.parseResponseSimple(response)
                    }
                })
                .adapt(ObservableBody<List<StoreBean>>())
                .doOnSubscribe(consumer)
                .map { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback)
        }

        /**
         * This is a GET to Urls.searchNearStoreOnMap returning a List<StoreBean>. Before sending,
         * it cancels everything under the same tag, so only the latest search stays in flight. It
         * cancels through OkGo.getInstance().cancelTag, while getSimple uses the static
         * OkGo.cancelTag with the client.
         */
        fun searchNearStoreOnMap(
            tag: Any,
            map: Map<String, String>?,
            callback: Observer<List<StoreBean>>,
            consumer: Consumer<Disposable> = Consumer { }
        ) {
            // drop any earlier request still running under the same tag
            OkGo.getInstance().cancelTag(tag)
            // The cancel above runs before this request is tagged, so the new request survives it.
            // Results for the stopped requests are therefore not expected to arrive after it.
            OkGo.get<List<StoreBean>>(Urls.searchNearStoreOnMap)
                .tag(tag)
                .headers("token", APP.getInstance().token)
                .params(map)
                .converter(object : Converter<List<StoreBean>> {

                    @Throws(Throwable::class)
                    override fun convertResponse(response: okhttp3.Response): List<StoreBean> {
                        return MyOkGo.parseResponseSimple(response)
                    }
                })
                .adapt(ObservableBody<List<StoreBean>>())
                .doOnSubscribe(consumer)
                .map { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback)
        }

        /**
         * This GET to Urls.getCollectStoreList returns a List<StoreBean>, the same element type as
         * the store searches. The map may contain null values.
         */
        fun getCollectStoreList(
            tag: Any,
            map: Map<String, String?>?,
            callback: Observer<List<StoreBean>>,
            consumer: Consumer<Disposable> = Consumer { }
        ) {

            OkGo.get<List<StoreBean>>(Urls.getCollectStoreList)
                .tag(tag)
                .headers("token", APP.getInstance().token)
                .params(map)
                .converter(object : Converter<List<StoreBean>> {

                    @Throws(Throwable::class)
                    override fun convertResponse(response: okhttp3.Response): List<StoreBean> {
                        return MyOkGo.parseResponseSimple(response)
                    }
                })
                .adapt(ObservableBody<List<StoreBean>>())
                .doOnSubscribe(consumer)
                .map { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback)
        }

        /**
         * This GET returns a List<SpcialGoodsBean>. Its map type also allows null values.
         */
        fun getCollectGoodsList(
            tag: Any,
            map: Map<String, String?>?,
            callback: Observer<List<SpcialGoodsBean>>,
            consumer: Consumer<Disposable> = Consumer { }
        ) {

            OkGo.get<List<SpcialGoodsBean>>(Urls.getCollectGoodsList)
                .tag(tag)
                .headers("token", APP.getInstance().token)
                .params(map)
                .converter(object : Converter<List<SpcialGoodsBean>> {

                    @Throws(Throwable::class)
                    override fun convertResponse(response: okhttp3.Response): List<SpcialGoodsBean> {
                        // The parse goes through the shared List helper. The element type is
                        // SpcialGoodsBean, written as it is.
                        return MyOkGo.parseResponseSimple(response)
                    }
                })
                .adapt(ObservableBody<List<SpcialGoodsBean>>())
                .doOnSubscribe(consumer)
                .map { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback)
        }

        /**
         * This GET to Urls.getCommentList with the token header returns a List<StoreCommentBean>.
         */
        fun getCommentList(
            tag: Any,
            map: Map<String, String>?,
            callback: Observer<List<StoreCommentBean>>,
            consumer: Consumer<Disposable> = Consumer { }
        ) {

            OkGo.get<List<StoreCommentBean>>(Urls.getCommentList)
                .tag(tag)
                .headers("token", APP.getInstance().token)
                .params(map)
                .converter(object : Converter<List<StoreCommentBean>> {

                    @Throws(Throwable::class)
                    override fun convertResponse(response: okhttp3.Response): List<StoreCommentBean> {
                        return MyOkGo.parseResponseSimple(response)
                    }
                })
                .adapt(ObservableBody<List<StoreCommentBean>>())
                .doOnSubscribe(consumer)
                .map { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback)
        }

        /**
         * This GET to Urls.getCouponList returns a List<CouponBean>. Any filter values travel in
         * the map.
         */
        fun getCouponList(
            tag: Any,
            map: Map<String, String>?,
            callback: Observer<List<CouponBean>>,
            consumer: Consumer<Disposable> = Consumer { }
        ) {

            OkGo.get<List<CouponBean>>(Urls.getCouponList)
                .tag(tag)
                .headers("token", APP.getInstance().token)
                .params(map)
                .converter(object : Converter<List<CouponBean>> {

                    @Throws(Throwable::class)
                    override fun convertResponse(response: okhttp3.Response): List<CouponBean> {
                        return MyOkGo.parseResponseSimple(response)
                    }
                })
                .adapt(ObservableBody<List<CouponBean>>())
                .doOnSubscribe(consumer)
                .map { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback)
        }

        /**
         * This GET to Urls.getMyWallet returns a single WalletGson through parseResponse.
         */
        fun getMyWallet(
            tag: Any,
            map: Map<String, String>?,
            callback: Observer<WalletGson>,
            consumer: Consumer<Disposable> = Consumer { }
        ) {

            OkGo.get<WalletGson>(Urls.getMyWallet)
                .tag(tag)
                .headers("token", APP.getInstance().token)
                .params(map)
                .converter(object : Converter<WalletGson> {

                    @Throws(Throwable::class)
                    override fun convertResponse(response: okhttp3.Response): WalletGson {
                        return MyOkGo.parseResponse(response)
                    }
                })
                .adapt(ObservableBody<WalletGson>())
                .doOnSubscribe(consumer)
                .map { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback)
        }

        /**
         * This is a GET to Urls.walletPrePay and returns the same WalletGson type as getMyWallet.
         * Two different endpoints therefore share one result shape.
         */
        fun walletPrePay(
            tag: Any,
            map: Map<String, String>?,
            callback: Observer<WalletGson>,
            consumer: Consumer<Disposable> = Consumer { }
        ) {

            // Even though it prepares a payment, this request is a GET. The values from the map
            // are sent as params, and the token goes in the header.
            OkGo.get<WalletGson>(Urls.walletPrePay)
                .tag(tag)
                .headers("token", APP.getInstance().token)
                .params(map)
                .converter(object : Converter<WalletGson> {

                    @Throws(Throwable::class)
                    override fun convertResponse(response: okhttp3.Response): WalletGson {
                        return MyOkGo.parseResponse(response)
                    }
                })
                .adapt(ObservableBody<WalletGson>())
                .doOnSubscribe(consumer)
                .map { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback)
        }

        /**
         * This GET to Urls.webUrlList returns one WebUrlGson object, not a list.
         */
        fun webUrlList(
            tag: Any,
            map: Map<String, String>?,
            callback: Observer<WebUrlGson>,
            consumer: Consumer<Disposable> = Consumer { }
        ) {

            OkGo.get<WebUrlGson>(Urls.webUrlList)
                .tag(tag)
                .headers("token", APP.getInstance().token)
                .params(map)
                .converter(object : Converter<WebUrlGson> {

                    @Throws(Throwable::class)
                    override fun convertResponse(response: okhttp3.Response): WebUrlGson {
                        return MyOkGo.parseResponse(response)
                    }
                })
                .adapt(ObservableBody<WebUrlGson>())
                .doOnSubscribe(consumer)
                .map { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback)
        }

        /**
         * This GET returns a NotReadMessageBean from Urls.getNotReadMessageNum, parsed as a single
         * object.
         */
        fun getNotReadMessageNum(
            tag: Any,
            map: Map<String, String>?,
            callback: Observer<NotReadMessageBean>,
            consumer: Consumer<Disposable> = Consumer { }
        ) {

            OkGo.get<NotReadMessageBean>(Urls.getNotReadMessageNum)
                .tag(tag)
                .headers("token", APP.getInstance().token)
                .params(map)
                .converter(object : Converter<NotReadMessageBean> {

                    @Throws(Throwable::class)
                    override fun convertResponse(response: okhttp3.Response): NotReadMessageBean {
                        return MyOkGo.parseResponse(response)
                    }
                })
                .adapt(ObservableBody<NotReadMessageBean>())
                .doOnSubscribe(consumer)
                .map { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback)
        }

        /**
         * This GET to Urls.getCarWashList returns a List<CarWashBean> through parseResponseSimple.
         */
        fun getCarWashList(
            tag: Any,
            map: Map<String, String>?,
            callback: Observer<List<CarWashBean>>,
            consumer: Consumer<Disposable> = Consumer { }
        ) {

            OkGo.get<List<CarWashBean>>(Urls.getCarWashList)
                .tag(tag)
                .headers("token", APP.getInstance().token)
                .params(map)
                .converter(object : Converter<List<CarWashBean>> {

                    @Throws(Throwable::class)
                    override fun convertResponse(response: okhttp3.Response): List<CarWashBean> {
                        return MyOkGo.parseResponseSimple(response)
                    }
                })
                .adapt(ObservableBody<List<CarWashBean>>())
                .doOnSubscribe(consumer)
                .map { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback)
        }

        /**
         * This GET to Urls.getUserMessages with the token header returns a List<MessageBean>.
         */
        fun getUserMessages(
            tag: Any,
            map: Map<String, String>?,
            callback: Observer<List<MessageBean>>,
            consumer: Consumer<Disposable> = Consumer { }
        ) {

            OkGo.get<List<MessageBean>>(Urls.getUserMessages)
                .tag(tag)
                .headers("token", APP.getInstance().token)
                .params(map)
                .converter(object : Converter<List<MessageBean>> {

                    @Throws(Throwable::class)
                    override fun convertResponse(response: okhttp3.Response): List<MessageBean> {
                        return MyOkGo.parseResponseSimple(response)
                    }
                })
                .adapt(ObservableBody<List<MessageBean>>())
                .doOnSubscribe(consumer)
                .map { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback)
        }

        /**
         * This GET to Urls.getOrderList returns a List<OrderBean>. Filters such as paging come
         * from the map.
         */
        fun getOrderList(
            tag: Any,
            map: Map<String, String>?,
            callback: Observer<List<OrderBean>>,
            consumer: Consumer<Disposable> = Consumer { }
        ) {

            OkGo.get<List<OrderBean>>(Urls.getOrderList)
                .tag(tag)
                .headers("token", APP.getInstance().token)
                .params(map)
                .converter(object : Converter<List<OrderBean>> {

                    @Throws(Throwable::class)
                    override fun convertResponse(response: okhttp3.Response): List<OrderBean> {
                        return MyOkGo.parseResponseSimple(response)
                    }
                })
                .adapt(ObservableBody<List<OrderBean>>())
                .doOnSubscribe(consumer)
                .map { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback)
        }

        /**
         * This GET to Urls.getStoreInfo returns one StroeInfoBean through parseResponse. The type
         * name is used as it is.
         */
        fun getStoreInfo(
            tag: Any,
            map: Map<String, String>?,
            callback: Observer<StroeInfoBean>,
            consumer: Consumer<Disposable> = Consumer { }
        ) {

            OkGo.get<StroeInfoBean>(Urls.getStoreInfo)
                .tag(tag)
                .headers("token", APP.getInstance().token)
                .params(map)
                .converter(object : Converter<StroeInfoBean> {

                    @Throws(Throwable::class)
                    override fun convertResponse(response: okhttp3.Response): StroeInfoBean {
                        return MyOkGo.parseResponse(response)
                    }
                })
                .adapt(ObservableBody<StroeInfoBean>())
                .doOnSubscribe(consumer)
                .map { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback)
        }

        /**
         * This GET to Urls.getShareInfo returns a ShareBean parsed as a single object.
         */
        fun getShareInfo(
            tag: Any,
            map: Map<String, String>?,
            callback: Observer<ShareBean>,
            consumer: Consumer<Disposable> = Consumer { }
        ) {

            OkGo.get<ShareBean>(Urls.getShareInfo)
                .tag(tag)
                .headers("token", APP.getInstance().token)
                .params(map)
                .converter(object : Converter<ShareBean> {

                    @Throws(Throwable::class)
                    override fun convertResponse(response: okhttp3.Response): ShareBean {
                        return MyOkGo.parseResponse(response)
                    }
                })
                .adapt(ObservableBody<ShareBean>())
                .doOnSubscribe(consumer)
                .map { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback)
        }

        /**
         * This GET to Urls.inviteFriend returns an InviteBean. Even though it sends an invite, it
         * is a GET, so the data goes as params.
         */
        fun inviteFriend(
            tag: Any,
            map: Map<String, String>?,
            callback: Observer<InviteBean>,
            consumer: Consumer<Disposable> = Consumer { }
        ) {

            OkGo.get<InviteBean>(Urls.inviteFriend)
                .tag(tag)
                .headers("token", APP.getInstance().token)
                .params(map)
                .converter(object : Converter<InviteBean> {

                    @Throws(Throwable::class)
                    override fun convertResponse(response: okhttp3.Response): InviteBean {
                        return MyOkGo.parseResponse(response)
                    }
                })
                .adapt(ObservableBody<InviteBean>())
                .doOnSubscribe(consumer)
                .map { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback)
        }

        /**
         * This GET to Urls.getHome returns a single HomeGson.
         */
        fun getHome(
            tag: Any,
            map: Map<String, String>?,
            callback: Observer<HomeGson>,
            consumer: Consumer<Disposable> = Consumer { }
        ) {

            // Like every token-carrying method, it reads APP.getInstance().token when the request
            // is built. Whatever value that returns is sent as the header.
            OkGo.get<HomeGson>(Urls.getHome)
                .tag(tag)
                .headers("token", APP.getInstance().token)
                .params(map)
                .converter(object : Converter<HomeGson> {

                    @Throws(Throwable::class)
                    override fun convertResponse(response: okhttp3.Response): HomeGson {
                        return MyOkGo.parseResponse(response)
                    }
                })
                .adapt(ObservableBody<HomeGson>())
                .doOnSubscribe(consumer)
                .map { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback)
        }
        /**
         * The caller supplies the URL, so any endpoint whose reply parses into an OrderAddBean can
         * use this one method. It is a POST with the token header, and the map may hold null
         * values.
         */
        fun addOrder(
            tag: Any,
            url: String,
            map: Map<String, String?>?,
            callback: Observer<OrderAddBean>,
            consumer: Consumer<Disposable> = Consumer { }
        ) {

            // Only getString, postStringNoToken, postString, getSimple and this method take a url
            // parameter. Every other method fixes its endpoint from Urls.
            OkGo.post<OrderAddBean>(url)
                .tag(tag)
                .headers("token", APP.getInstance().token)
                .params(map)
                .converter(object : Converter<OrderAddBean> {

                    @Throws(Throwable::class)
                    override fun convertResponse(response: okhttp3.Response): OrderAddBean {
                        return MyOkGo.parseResponse(response)
                    }
                })
                .adapt(ObservableBody<OrderAddBean>())
                .doOnSubscribe(consumer)
                .map { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback)
        }

        /**
         * POST to Urls.aliPayPrePay. The result is the response body as a raw String, unlike
         * getPlayWX, which parses into a bean. Whatever the payment step needs is read from that
         * String by the caller.
         */
        fun getPlayAli(
            tag: Any,
            map: Map<String, String>?,
            callback: Observer<String>,
            consumer: Consumer<Disposable> = Consumer { }
        ) {

            // This is the same chain as postString, but the URL is fixed to Urls.aliPayPrePay and
            // the map values are non-null.
            OkGo.post<String>(Urls.aliPayPrePay)
                .tag(tag)
                .headers("token", APP.getInstance().token)
                .params(map)
                .converter(object : Converter<String> {

                    @Throws(Throwable::class)
                    override fun convertResponse(response: okhttp3.Response): String {
                        // The decoded body is passed on untouched. Any payment data in it must be
                        // read by the callback.
                        return String(MyOkGo.decrypResponse(response.body()))
                    }
                })
                .adapt(ObservableBody<String>())
                .doOnSubscribe(consumer)
                .map { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback)
        }

        /**
         * This POST to Urls.wxPayPrePay with the token header parses the reply into a
         * PlayWechatBean. The Ali counterpart returns a raw String instead.
         */
        fun getPlayWX(
                tag: Any,
                map: Map<String, String>?,
                callback: Observer<PlayWechatBean>,
                consumer: Consumer<Disposable> = Consumer { }
        ) {

            OkGo.post<PlayWechatBean>(Urls.wxPayPrePay)
                    .tag(tag)
                    .headers("token", APP.getInstance().token)
                    .params(map)
                    .converter(object : Converter<PlayWechatBean> {

                        @Throws(Throwable::class)
                        override fun convertResponse(response: okhttp3.Response): PlayWechatBean {
                            // Parsing happens inside the converter, so the callback receives a
                            // ready PlayWechatBean on the main thread.
                            return MyOkGo.parseResponse(response)
                        }
                    })
                    .adapt(ObservableBody<PlayWechatBean>())
                    .doOnSubscribe(consumer)
                    .map { it }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback)
        }

        /**
         * This POST to Urls.rechargeWallet with the token header returns a RechargeWalletBean
         * through parseResponse.
         */
        fun rechargeWallet(
                tag: Any,
                map: Map<String, String>?,
                callback: Observer<RechargeWalletBean>,
                consumer: Consumer<Disposable> = Consumer { }
        ) {

            // It is a POST, unlike walletPrePay, which is a GET. The map values therefore travel
            // as POST params.
            OkGo.post<RechargeWalletBean>(Urls.rechargeWallet)
                    .tag(tag)
                    .headers("token", APP.getInstance().token)
                    .params(map)
                    .converter(object : Converter<RechargeWalletBean> {

                        @Throws(Throwable::class)
                        override fun convertResponse(response: okhttp3.Response): RechargeWalletBean {
                            return MyOkGo.parseResponse(response)
                        }
                    })
                    .adapt(ObservableBody<RechargeWalletBean>())
                    .doOnSubscribe(consumer)
                    .map { it }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback)
        }

        /**
         * This POST to Urls.specialMallGetHome returns one SpecialHomeGson. It is a POST even
         * though getHome is a GET.
         */
        fun specialMallGetHome(
                tag: Any,
                map: Map<String, String>?,
                callback: Observer<SpecialHomeGson>,
                consumer: Consumer<Disposable> = Consumer { }
        ) {

            OkGo.post<SpecialHomeGson>(Urls.specialMallGetHome)
                    .tag(tag)
                    .headers("token", APP.getInstance().token)
                    .params(map)
                    .converter(object : Converter<SpecialHomeGson> {

                        @Throws(Throwable::class)
                        override fun convertResponse(response: okhttp3.Response): SpecialHomeGson {
                            return MyOkGo.parseResponse(response)
                        }
                    })
                    .adapt(ObservableBody<SpecialHomeGson>())
                    .doOnSubscribe(consumer)
                    .map { it }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback)
        }

        /**
         * This POST to Urls.getCarInfo with the token header returns a single CarInfoGson.
         */
        fun getCarInfo(
                tag: Any,
                map: Map<String, String>?,
                callback: Observer<CarInfoGson>,
                consumer: Consumer<Disposable> = Consumer { }
        ) {

            // The chain order is the same as in every other method: tag, headers, params,
            // converter, adapt, doOnSubscribe, observeOn, subscribe. Because observeOn comes after
            // the converter, parsing is not moved onto the main thread, and only the delivery to
            // callback is.
            OkGo.post<CarInfoGson>(Urls.getCarInfo)
                    .tag(tag)
                    .headers("token", APP.getInstance().token)
                    .params(map)
                    .converter(object : Converter<CarInfoGson> {

                        @Throws(Throwable::class)
                        override fun convertResponse(response: okhttp3.Response): CarInfoGson {
                            // A Throwable from parseResponse ends this request through
                            // callback.onError. No CarInfoGson is emitted in that case.
                            return MyOkGo.parseResponse(response)
                        }
                    })
                    .adapt(ObservableBody<CarInfoGson>())
                    .doOnSubscribe(consumer)
                    .map { it }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback)
        }

    }
}
