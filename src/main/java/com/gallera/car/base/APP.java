/*
 * Application subclass that starts the libraries the app needs at launch: the utility library,
 * JPush, a global pull-to-refresh header, and the customer-service chat client and its UI. It also
 * acts as a process-wide store for session state. The login token and has-car flag live in the
 * "sp_file" SharedPreferences. The user, home data and web URL data live in a memory-plus-disk
 * cache under the app files directory. Token and user are loaded lazily into fields and written
 * through on put, and other code reaches all of this through getInstance once onCreate has run.
 */
package com.gallera.car.base;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.CacheDoubleUtils;
import com.blankj.utilcode.util.CacheMemoryUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.gallera.car.R;
import com.gallera.car.bean.LoginBean;
import com.gallera.car.bean.json.HomeGson;
import com.gallera.car.bean.json.WebUrlGson;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.easeui.UIProvider;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.io.File;

public class APP extends Application{

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static APP instance;
    private SPUtils mSPUtils;
    private String token;
    private LoginBean user;

    public static synchronized APP getInstance() {

        return instance;
    }

    public Double longitude;
    public Double latitude;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        Utils.init(this);

        /** 设置开启日志,发布时请关闭日志" */
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(android.R.color.white, R.color.color_2c2c2c);//全局设置主题颜色
                return new BezierCircleHeader(context);
            }
        });

        //环信客服初始化
        /**
         * 创建配置类
         */
        ChatClient.Options options = new ChatClient.Options();

        options.setAppkey("YOUR_APP_KEY");
        options.setTenantId("YOUR_TENANT_ID");
        /*** 初始化 ，建议在Application的onCreate()方法里执行*/
        if (!ChatClient.getInstance().init(this, options))
            return;

        //初始化UI
        /** 注册客服监听 初始化UI*/
        UIProvider.getInstance().init(this);
    }



    public SPUtils getSPUtils() {
        if (mSPUtils == null) {
            mSPUtils = SPUtils.getInstance("sp_file");
        }
        return mSPUtils;
    }

    /**
     * Loaded lazily from the cache; it stays null when nothing was stored. (Named so as not to
     * clash with Context.getUser() of newer platforms.)
     */
    public LoginBean getLoginUser() {
        if (user == null) {
            user = (LoginBean)getCacheUtils().getSerializable("user");
        }

        return user;
    }

    public void putUser(LoginBean user) {
        this.user = user;
        if (user == null) {
            getCacheUtils().remove("user");
        } else {
            getCacheUtils().put("user", user);
        }
    }

    public boolean checkLogin() {
        // Logged in means a non-empty token. getToken never returns null, so a logged-out state
        // shows up as the empty string.
        return !getToken().isEmpty();
    }
    public void putToken(String token) {
        this.token = token;
        if (this.token == null) {
            // A null token is saved as the empty string, which checkLogin reads as logged out.
            getSPUtils().put("token", "");
        } else {
            getSPUtils().put("token", this.token);
        }
    }

    public String getToken() {
        // The field caches the first value read; if storage also gives null, it falls back to the
        // empty string below.
        if (token == null) {
            token = getSPUtils().getString("token");
        }
        if (token == null) {
            token = "";
        }
        return token;
    }

    /**
     * 用户是否拥有爱车
     */
    public boolean getHasCar() {

        // The key is "hsCar", and the flag reads false until putHasCar or putHomeGson has stored
        // it.
        return getSPUtils().getBoolean("hsCar", false);
    }

    public void putHasCar(boolean hasCar) {


        getSPUtils().put("hsCar", hasCar);
    }

    public HomeGson getHomeGson() {
        return (HomeGson) getCacheUtils().getSerializable("HomeGson");

    }

    public void putHomeGson(HomeGson homeGson) {

        // The has-car flag is copied into preferences before caching, so getHasCar works without
        // loading the cached home data. A null homeGson throws here.
        putHasCar(homeGson.getHasCar());

        getCacheUtils().put("HomeGson", homeGson);
    }


    public WebUrlGson getWebUrlGson() {
        return (WebUrlGson) getCacheUtils().getSerializable("WebUrlGson");
    }

    public void putWebUrlGson(WebUrlGson webUrlGson) {

        getCacheUtils().put("WebUrlGson", webUrlGson);
    }


    public CacheDoubleUtils getCacheUtils() {
        // A cache wrapper is built on each call from the memory cache and a disk cache in
        // files/cacheFile. Stored objects are read back by key with getSerializable and cast by
        // the getters.
        File dir = new File(getFilesDir().getAbsolutePath() + "/cacheFile");
        return CacheDoubleUtils.getInstance(CacheMemoryUtils.getInstance(), CacheDiskUtils.getInstance(dir));
    }

    public void logOut() {
        // Clears only the token and the cached user; the has-car flag and the cached home and web
        // data stay in place.
        putToken(null);
        putUser(null);

    }
}
