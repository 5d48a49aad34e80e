package com.gallera.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gallera.car.base.APP;
import com.gallera.car.base.activity.PermissionActivity;
import com.gallera.car.bean.OrderAddBean;
import com.gallera.car.service.LocationService;
import com.gallera.car.ui.address.AddressAddActivity;
import com.gallera.car.ui.address.AddressListActivity;
import com.gallera.car.ui.car.CarServiceAddOrderActivity;
import com.gallera.car.ui.car.SelectBrandActivity;
import com.gallera.car.ui.home.PayActivity;
import com.gallera.car.ui.login.LoginActivity;
import com.gallera.car.ui.login.SplashActivity;
import com.gallera.car.ui.me.UserInfoActivity;
import com.gallera.car.ui.store.StoreInfoActivity;
import com.gallera.car.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import me.iwf.photopicker.PhotoPickerActivity;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.ApiServer;

/**
 * Base of the screen tests: the stand-in server on this machine, the app started as Android starts it,
 * and the means to follow the activities it starts and wait for its requests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ApiServer server;
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    @BeforeClass
    public static void startServer() {
        server = ApiServer.start();
    }

    /** utilcode keeps its preferences and caches in statics that outlive each test's Application. */
    @Before
    public void clearAppState() {
        SPUtils.getInstance("sp_file").clear();
        SPUtils.getInstance().clear();
        APP.getInstance().getCacheUtils().clear();
        controllers.clear();
    }

    /** Runs the main looper until cond holds, giving the background requests time to answer. */
    public static void waitUntil(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets main-thread time pass (delayed posts, countdowns). */
    public static void advance(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** Hands an intent to a running activity, as Android does for a singleTask one (onNewIntent). */
    public static void newIntent(Activity a, Intent intent) {
        controllers.get(a).newIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity that from started (or the application did, for starts outside an activity). */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return open(intent);
    }

    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return launch(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Expects from to have started cls, and opens it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Activity a = next(from);
        assertEquals(cls, a.getClass());
        return (T) a;
    }

    /** Gives the started-for-result activity's answer back to from, as Android does. */
    public static void answer(Activity from, Activity started) {
        ShadowActivity s = shadowOf(started);
        shadowOf(from).receiveResult(started.getIntent(), s.getResultCode(), s.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app starts: SplashActivity through the launcher intent, on to Login or Main after 600 ms. */
    public static Activity startApp() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = open(launch);
        assertEquals(SplashActivity.class, splash.getClass());
        advance(700);
        Activity next = next(splash);
        if (next instanceof MainActivity) enterMain((MainActivity) next);
        return next;
    }

    /**
     * What a device does when Main opens: the user allows the location permission PermissionActivity asks for,
     * and the LocationService Main then starts finds the device in Hangzhou (where the stand-in's stores are).
     */
    public static void enterMain(MainActivity main) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLongitude(120.1551);
        here.setLatitude(30.2741);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        Activity permission = next(main, PermissionActivity.class);
        answer(main, permission);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
    }

    /** Logs in with an SMS code through the real Login screen (the stand-in's SMS inbox gives the code). */
    public static MainActivity login(String tel) {
        Activity login = startApp();
        if (login instanceof MainActivity) return (MainActivity) login;
        MainActivity main = signIn(login, tel);
        enterMain(main);
        return main;
    }

    /** The SMS login on the Login screen, up to Main (before Main's location step). */
    public static MainActivity signIn(Activity login, String tel) {
        assertEquals(LoginActivity.class, login.getClass());
        type(login, R.id.etPhone, tel);
        enterCode(login, tel, R.id.btnLogin);
        return await(login, MainActivity.class);
    }

    /** Taps btnCode, types the code the stand-in sent tel into etCode and taps submit. */
    public static void enterCode(Activity a, String tel, int submit) {
        click(a, R.id.btnCode);
        waitUntil("the code for " + tel, () -> server.lastCode(tel) != null);
        type(a, R.id.etCode, server.lastCode(tel));
        click(a, submit);
    }

    /** The intent of from's latest start once it is of cls (waits while a request answers), taken off the list. */
    public static Intent started(Activity from, Class<?> cls) {
        waitUntil("the start of " + cls.getSimpleName(), () -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            return i != null && i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName());
        });
        return shadowOf(from).getNextStartedActivity();
    }

    /** The activity of cls that from starts once a request answers, opened. */
    public static <T extends Activity> T await(Activity from, Class<T> cls) {
        return cls.cast(open(started(from, cls)));
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    /** Clicks view id under root, then runs the main looper. */
    public static void click(View root, int id) {
        View v = root.findViewById(id);
        assertNotNull("no view " + root.getResources().getResourceEntryName(id), v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the shown view with this text, or its clickable parent (buttons wired by android:onClick). */
    public static void clickText(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull("no " + text, v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        advance(0);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The text of view id ("" while there is none). */
    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        TextView v = root.findViewById(id);
        return v == null ? "" : v.getText().toString();
    }

    /** Text of the latest toast (utilcode's ToastUtils shows its text in a view of its own). */
    public static String lastToast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        String text = ShadowToast.getTextOfLatestToast();
        if (text != null && !text.isEmpty()) return text;
        List<String> texts = texts(t.getView());
        return texts.isEmpty() ? null : texts.get(0);
    }

    /** Every visible text under v, depth first. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    public static List<String> screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    // ---- lists, tabs and dialogs ----

    /** Lays v out on a 1080x1920 screen (RecyclerViews make their rows then). */
    public static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** root itself if it is a list, else its R.id.recyclerView. */
    public static RecyclerView recycler(View root) {
        return root instanceof RecyclerView ? (RecyclerView) root : root.findViewById(R.id.recyclerView);
    }

    /** The rows a list's adapter holds (without its header, footer or empty view). */
    public static List<?> data(View root) {
        return ((BaseQuickAdapter<?, ?>) recycler(root).getAdapter()).getData();
    }

    /** How many rows a list's adapter holds. */
    public static int items(View root) {
        return data(root).size();
    }

    /** The item view at position of a list (see recycler), after laying the list out. */
    public static View row(View root, int position) {
        RecyclerView rv = recycler(root);
        layout(rv);
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, vh);
        return vh.itemView;
    }

    /** Selects a tab of Main and gives its page. */
    public static View tab(MainActivity main, int index) {
        ViewPager pager = main.findViewById(R.id.viewPager);
        pager.setCurrentItem(index);
        advance(0);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** Taps entry position of the home tab's grid. */
    public static void nav(MainActivity main, int position) {
        row(tab(main, 0).findViewById(R.id.recyclerViewNav), position).performClick();
    }

    /** Taps the profile tab's grid entry with this label. */
    public static void menu(MainActivity main, String label) {
        View grid = tab(main, 3).findViewById(R.id.recyclerView);
        for (int i = 0; i < items(grid); i++) {
            if (texts(row(grid, i)).contains(label)) {
                row(grid, i).performClick();
                advance(0);
                return;
            }
        }
        fail("no entry " + label);
    }

    /** Main's profile tab, then its edit button (once the profile has loaded). */
    public static UserInfoActivity userInfo(MainActivity main) {
        tab(main, 3);
        waitUntil("the profile", () -> !text(main, R.id.tvPhone).isEmpty());
        click(main, R.id.btnEdit);
        return next(main, UserInfoActivity.class);
    }

    /** The content of the shown dialog holding view id (waits for it: a loading dialog may show first). */
    public static View dialog(int id) {
        View[] found = {null};
        waitUntil("a dialog", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(id) != null) found[0] = d.getWindow().getDecorView();
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Clicks view id of the shown dialog holding it. */
    public static void dialogClick(int id) {
        click(dialog(id), id);
    }

    /** A finger's touch event (down, move, up) on v at height y. */
    public static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
    }

    /** Drags a picker (EasyPickerView) rows rows on, as a finger would. */
    public static void scroll(View picker, int rows) {
        float y = 1000 - rows * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, picker.getResources().getDisplayMetrics()) * 2.5f;
        touch(picker, MotionEvent.ACTION_DOWN, 1000);
        touch(picker, MotionEvent.ACTION_MOVE, y);
        touch(picker, MotionEvent.ACTION_UP, y);
        advance(0);
    }

    /** The region dialog of field: once loaded, picker (pv1 province, pv2 city) moved rows on, then 确定. */
    public static void region(Activity a, int field, int picker, int rows) {
        click(a, field);
        View d = dialog(R.id.pv1);
        waitUntil("the regions", () -> loaded(d));
        if (rows > 0) {
            scroll(d.findViewById(picker), rows);
            waitUntil("the moved region's regions", () -> loaded(d));
        }
        click(d, R.id.btnPositive);
    }

    /** Each level shows a spinner from its request until it is filled, and the next level's request starts first. */
    static boolean loaded(View d) {
        return d.findViewById(R.id.pb1).getVisibility() == View.GONE && d.findViewById(R.id.pb2).getVisibility() == View.GONE
                && d.findViewById(R.id.pb3).getVisibility() == View.GONE && d.findViewById(R.id.pv3).getVisibility() == View.VISIBLE;
    }

    // ---- the app's own ways in ----

    /** Stores tab → the first store (西湖汽车服务中心), once its detail and services are shown. */
    public static StoreInfoActivity openStore(MainActivity main) {
        View stores = tab(main, 1);
        waitUntil("the stores", () -> items(stores) > 0);
        row(stores, 0).performClick();
        StoreInfoActivity info = next(main, StoreInfoActivity.class);
        waitUntil("the store", () -> text(info, R.id.tvName).length() > 0);
        // A device's TabHost selects its first tab when it is added; Robolectric's waits to be told.
        ((FragmentTabHost) info.findViewById(R.id.fragmentTabHost)).setCurrentTab(0);
        advance(0);
        layout(info.getWindow().getDecorView());
        return info;
    }

    /** The first store's first service → 提交订单: the start of PayActivity for the new order. */
    public static Intent bookService(MainActivity main) {
        StoreInfoActivity store = openStore(main);
        store.findViewById(R.id.btnContact).performClick();
        CarServiceAddOrderActivity add = next(store, CarServiceAddOrderActivity.class);
        click(add, R.id.btnSubmit);
        return started(add, PayActivity.class);
    }

    /** The brand picker form started, once its brands are in. */
    public static SelectBrandActivity brands(Activity form) {
        SelectBrandActivity brands = next(form, SelectBrandActivity.class);
        waitUntil("the brands", () -> items(brands.findViewById(R.id.recyclerView)) == 9);
        return brands;
    }

    /** Taps the brand row, then the series row of that brand, and hands the choice back to form. */
    public static void series(Activity form, SelectBrandActivity brands, int brandRow, int seriesRow) {
        row(brands.findViewById(R.id.recyclerView), brandRow).performClick();
        RecyclerView series = brands.findViewById(R.id.recyclerView2);
        waitUntil("the series", () -> items(series) > seriesRow);
        row(series, seriesRow).performClick();
        answer(form, brands);
    }

    /** The order a payment screen is started for. */
    public static OrderAddBean order(Intent pay) {
        return (OrderAddBean) pay.getSerializableExtra("bean");
    }

    /** 新增 on the address list, with the region dialog's city moved cityMove rows on. */
    public static void addAddress(AddressListActivity list, String name, String tel, String detail, int cityMove) {
        int rows = items(list.getWindow().getDecorView());
        click(list, R.id.btnSubmit);
        AddressAddActivity add = next(list, AddressAddActivity.class);
        region(add, R.id.tvAddress, R.id.pv2, cityMove);
        type(add, R.id.etUserName, name);
        type(add, R.id.etTel, tel);
        type(add, R.id.etAddress, detail);
        click(add, R.id.btnSubmit);
        waitUntil("the address added", add::isFinishing);
        assertEquals("新增成功", lastToast());
        answer(list, add);
        waitUntil("the list reloaded", () -> items(list.getWindow().getDecorView()) == rows + 1);
    }

    /** The user allows storage on the permission screen from starts. */
    public static void allowStorage(Activity from) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        answer(from, next(from, PermissionActivity.class));
    }

    /** Allows storage, then answers the photo picker as the system picker would, with these images. */
    public static void pick(Activity from, Uri... images) {
        allowStorage(from);
        PhotoPickerActivity picker = next(from, PhotoPickerActivity.class);
        Intent system = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, system.getAction());
        Intent chosen = new Intent().setData(images[0]);
        if (images.length > 1) {
            ClipData clip = ClipData.newRawUri("images", images[0]);
            for (int i = 1; i < images.length; i++) clip.addItem(new ClipData.Item(images[i]));
            chosen.setClipData(clip);
        }
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, chosen);
        answer(from, picker);
    }

    /** A PNG on the phone, as the system picker hands it out. */
    public static Uri image(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(name.hashCode() | 0xff000000);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    // ---- the world outside the app ----

    /** Puts an app on the phone (WeChat's with the pay entry its open SDK looks up). */
    public static void install(String pkg) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        p.applicationInfo.metaData = new Bundle();
        p.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    /** WeChat's answer, delivered as WeChat delivers it: it starts the app's entry activity of that class with it. */
    public static Activity weChatAnswers(BaseResp resp, Class<? extends Activity> entry) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=" + WXEntryActivity.APP_ID;
        int version = 0x27000D00;
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        extras.putString("_mmessage_content", content);
        extras.putInt("_mmessage_sdkVersion", version);
        extras.putString("_mmessage_appPackage", "com.tencent.mm");
        extras.putByteArray("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, "com.tencent.mm"));
        return launch(entry, new Intent(RuntimeEnvironment.getApplication(), entry).putExtras(extras));
    }

    /** A form POST straight to the stand-in's API (as from another device) with the app's token: the answer. */
    public static String post(String endpoint, String... form) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        Request request = new Request.Builder().url(server.baseUrl() + "api/" + endpoint)
                .header("token", APP.getInstance().getToken()).post(body.build()).build();
        try (Response r = new OkHttpClient().newCall(request).execute()) {
            return r.body().string();
        }
    }
}
