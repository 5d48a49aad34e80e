package com.gallera.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.CacheDoubleUtils;
import com.blankj.utilcode.util.SPUtils;
import com.gallera.car.base.activity.PermissionActivity;
import com.gallera.car.service.LocationService;
import com.gallera.car.ui.login.LoginActivity;
import com.gallera.car.ui.login.SplashActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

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
        CacheDoubleUtils.getInstance().clear();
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
        assertEquals(LoginActivity.class, login.getClass());
        type(login, R.id.etPhone, tel);
        click(login, R.id.btnCode);
        waitUntil("the login code", () -> server.lastCode(tel) != null);
        type(login, R.id.etCode, server.lastCode(tel));
        click(login, R.id.btnLogin);
        waitUntil("Main after login", () -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = next(login, MainActivity.class);
        enterMain(main);
        return main;
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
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
}
