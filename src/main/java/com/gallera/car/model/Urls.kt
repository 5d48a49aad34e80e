/*
 * Builds the full endpoint URL strings for a car-service backend by joining one shared base to a
 * relative path for each operation. The paths are grouped by their first segment: common, user,
 * point, store, pay, carWash, specialMall and order. Callers only read the properties. Every value
 * is computed in a single pass when Urls is first accessed, and nothing in the object changes them
 * afterwards.
 */
package com.gallera.car.model

/**
 * As a Kotlin object, Urls is a singleton that is initialized on first access, with property
 * initializers running top to bottom. BASE therefore has to stay declared above every entry, and
 * car.api.base has to be set before any code first reads a Urls property, because later changes to
 * that property are never seen.
 */
object Urls {

    /**
     * BASE ends with a slash, so each path below must begin without one, or the URL would contain
     * a double slash. It is read once, from the system property car.api.base (default below).
     */
    private val BASE = System.getProperty("car.api.base", "https://api.service.example/api/")

    /**
     * 获取登录验证码
     */
    var getLoginCode = BASE + "common/getLoginCode"
        /**
         * The private setter means only code inside Urls could reassign this value, and none does.
         * In practice each entry is a constant fixed at initialization. For example, this one is
         * BASE followed directly by common/getLoginCode, with exactly one slash between the two
         * parts.
         */
        private set

    /**
     * 获取七牛token
     */
    var getQiniuToken = BASE + "common/getQiniuToken"
        /**
         * Every entry repeats this pattern of a var with a private setter and a path with no
         * leading slash, and new endpoints should follow it.
         */
        private set

    /**
     * 登录
     */
    var loginByTel = BASE + "common/loginByTel"
        private set

    /**
     * 获取微信openId
     */
    var getWXOpenId = BASE + "common/getWXOpenId"
        private set

    /**
     * 获取分享链接信息
     */
    var getShareInfo = BASE + "common/getShareInfo"
        private set

    /**
     * 邀请好友
     */
    var inviteFriend = BASE + "common/inviteFriend"
        private set


    /**
     * 分享好友 登录
     */
    var loginByTX = BASE + "common/loginByTX"
        private set
    /**
     * 分享成功
     */
    var sharingSuccess = BASE + "common/sharingSuccess"
        private set

    /**
     * 获取我的爱车列表
     */
    var getMyCarList = BASE + "common/getMyCarList"
        private set

    /**
     * 设置默认车辆
     */
    var setDefaultCar = BASE + "common/setDefaultCar"
        private set

    /**
     * 省份列表
     */
    var getProvince = BASE + "common/getProvince"
        private set

    /**
     * 城市列表
     */
    var getCity = BASE + "common/getCity"
        private set

    /**
     * 区县列表
     */
    var getDistrict = BASE + "common/getDistrict"
        private set

    /**
     * 车辆品牌
     */
    var getCarBrand = BASE + "common/getCarBrand"
        private set

    /**
     * 通过品牌获取车系列表
     */
    var getCarSeriesByBrand = BASE + "common/getCarSeriesByBrand"
        private set

    /**
     * 车型列表
     */
    var getCarTypeBySeries = BASE + "common/getCarTypeBySeries"
        private set

    /**
     *  首页
     */
    var getHome = BASE + "common/getHome"
        /**
         * The name getHome is taken here for common/getHome, so the special-mall home page further
         * down needs a different property name even though its path also ends in getHome.
         */
        private set

    /**
     *  获取绑定手机号验证码
     */
    var getBindTelCode = BASE + "common/getBindTelCode"
        private set

    /**
     * 网页链接列表
     */
    var webUrlList = BASE + "common/webUrlList"
        private set

    /**
     *  获取未读消息总数
     */
    var getNotReadMessageNum = BASE + "common/getNotReadMessageNum"
        private set

    /**
     *  获取用户消息
     */
    var getUserMessages = BASE + "common/getUserMessages"
        private set

    /**
     * 读取消息
     */
    var readUserMessage = BASE + "common/readUserMessage"
        private set


    /**
     * 添加车辆
     */
    var addCar = BASE + "user/addCar"
        /**
         * The path prefix does not always match the neighbouring entries. addCar uses user/, while
         * the other car list and default-car calls above it use common/.
         */
        private set

    /**
     * 获取积分页面
     */
    var getPointPage = BASE + "point/getPointPage"
        private set

    /**
     * 获取可兑换商品列表
     */
    var getGoodsList = BASE + "point/getGoodsList"
        private set

    /**
     * 兑换
     */
    var exchangeGoods = BASE + "point/exchangeGoods"
        private set

    /**
     * 门店筛选
     */
    var searchNearStore = BASE + "store/searchNearStore"
        private set


    /**
     * 地图门店筛选
     */
    var searchNearStoreOnMap = BASE + "store/searchNearStoreOnMap"
        private set

    /**
     * 门店评价
     */
    var getCommentList = BASE + "store/getCommentList"
        private set

    /**
     * 门店详情
     */
    var getStoreInfo = BASE + "store/getStoreInfo"
        private set

    /**
     * 门店收藏
     */
    var collectStore = BASE + "store/collectStore"
        private set
    /**
     * 下单
     */
    var addOrder = BASE + "store/addOrder"
        private set

    /**
     * 取消门店收藏
     */
    var cancelCollectStore = BASE + "store/cancelCollectStore"
        private set

    /**
     * 收货地址列表
     */
    var getAddressList = BASE + "user/getAddressList"
        private set

    /**
     * 新增地址
     */
    var addAddress = BASE + "user/addAddress"
        private set

    /**
     * 修改地址
     */
    var alterAddress = BASE + "user/alterAddress"
        private set

    /**
     * 设置安全码
     */
    var setTradePassword = BASE + "user/setTradePassword"
        private set

    /**
     * 获取修改安全码验证码
     */
    var getAlterTradePasswordCode = BASE + "user/getAlterTradePasswordCode"
        private set

    /**
     * 修改安全码
     */
    var alterTradePassword = BASE + "user/alterTradePassword"
        private set

    /**
     * 设置默认地址
     */
    var setDefaultAddress = BASE + "user/setDefaultAddress"
        private set

    /**
     * 删除地址
     */
    var deleteAddress = BASE + "user/deleteAddress"
        private set

    /**
     * 优惠券列表
     **/
    var getCouponList = BASE + "user/getCouponList"
        private set

    /**
     * 钱包首页
     **/
    var getMyWallet = BASE + "user/getMyWallet"
        private set
    /**
     * 预支付钱包余额
     */
    var walletPrePay = BASE + "pay/walletPrePay"
        /**
         * The two wallet payment calls use the pay/ prefix, while rechargeWallet and getMyWallet
         * use user/. Check the prefix of each entry on its own when editing.
         */
        private set

    /**
     * 支付钱包余额
     */
    var walletPay = BASE + "pay/walletPay"
        private set
    /**
     * 收藏门店列表
     */
    var getCollectStoreList = BASE + "user/getCollectStoreList"
        private set

    /**
     * 收藏商品列表
     */
    var getCollectGoodsList = BASE + "user/getCollectGoodsList"
        private set

    /**
     * 获取车辆信息
     */
    var getCarInfo = BASE + "user/getCarInfo"
        private set

    /**
     * 修改基本信息
     */
    var alterBasicInfo = BASE + "user/alterBasicInfo"
        private set

    /**
     * 修改行驶证信息
     */
    var alterCarLicence = BASE + "user/alterCarLicence"
        private set

    /**
     * 修改驾驶证信息
     */
    var alterDrivingLicence = BASE + "user/alterDrivingLicence"
        private set

    /**
     * 删除车辆
     */
    var deleteCar = BASE + "user/deleteCar"
        private set

    /**
     * 问题反馈
     */
    var feedback = BASE + "user/feedback"
        private set

    /**
     * 获取个人信息
     */
    var getMyInfo = BASE + "user/getMyInfo"
        private set

    /**
     * 充值金钱
     */
    var rechargeWallet = BASE + "user/rechargeWallet"
        private set

    /**
     * 关于我们
     */
    var getAboutUs = BASE + "common/getAboutUs"
        /**
         * getAboutUs sits among the user/ entries but is built with the common/ prefix.
         */
        private set

    /**
     * 修改个人信息
     */
    var alterMyInfo = BASE + "user/alterMyInfo"
        private set

    /**
     *  验证旧手机号（1） 获取验证码
     */
    var getChangeTelCode = BASE + "user/getChangeTelCode"
        /**
         * The (1) and (2) in these four comments label two stages of changing the phone number.
         * Stage 1 requests and verifies a code for the old number, and stage 2 requests a code for
         * the new number and then binds it.
         */
        private set

    /**
     *  验证旧手机号（1） 验证验证码
     */
    var verifyChangeTelCode = BASE + "user/verifyChangeTelCode"
        private set

    /**
     *  绑定新手机号（2） 获取验证码
     */
    var getNewTelCode = BASE + "user/getNewTelCode"
        private set

    /**
     *  绑定新手机号（2） 更换手机号
     */
    var bindNewTel = BASE + "user/bindNewTel"
        private set

    /**
     *  洗车列表
     */
    var getCarWashList = BASE + "carWash/getCarWashList"
        private set


    /**
     *  支付宝下单
     */
    var aliPayPrePay = BASE + "pay/aliPayPrePay"
        /**
         * The Alipay and WeChat pre-pay calls both use the pay/ prefix, alongside the wallet
         * pre-pay entry above.
         */
        private set


    /**
     *  微信下单
     */
    var wxPayPrePay = BASE + "pay/wxPayPrePay"
        private set

    /**
     * 特价馆首页
     */
    var specialMallGetHome = BASE + "specialMall/getHome"
        /**
         * The specialMall prefix in the name keeps this property distinct from getHome, which
         * points to common/getHome.
         */
        private set

    /**
     *收藏商品
     */
    var collectGoods = BASE + "specialMall/collectGoods"
        private set

    /**
     *取消收藏商品
     */
    var cancelCollectGoods = BASE + "specialMall/cancelCollectGoods"
        private set

    /**
     *领劵
     */
    var receiveCoupon = BASE + "specialMall/receiveCoupon"
        private set

    /**
     *立即购买
     */
    var specialMallBuyNow = BASE + "specialMall/buyNow"
        /**
         * The property name carries the specialMall prefix, while the path segment is just buyNow.
         */
        private set

    /**
     *获取订单列表
     */
    var getOrderList = BASE + "order/getOrderList"
        private set

    /**
     *删除订单
     */
    var deleteOrder = BASE + "order/deleteOrder"
        private set

    /**
     *评价订单
     */
    var evaluateOrder = BASE + "order/evaluateOrder"
        /**
         * This is the last of the order/ entries, after the list and delete calls. Like every
         * other entry, it is fixed once BASE has been read.
         */
        private set

}
