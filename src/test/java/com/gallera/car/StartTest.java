/*
 * Drives the app through the test server from its start with Robolectric-style activity control:
 * the splash's choice between Login and Main, Main's four bottom tabs, and the home tab's data and
 * entries. Each test logs in with its own phone number, so the server keeps that user's state
 * apart from the other tests. Starts, logins and waits go through the shared AppTest helpers.
 */
package com.gallera.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallera.car.base.APP;
import com.gallera.car.ui.car.AddCarActivity;
import com.gallera.car.ui.car.CarWashActivity;
import com.gallera.car.ui.login.LoginActivity;

import org.junit.Test;

import java.util.List;

/** Issue 7: the start (Splash to Login or Main), Main's tabs, the home tab, the location. */
public class StartTest extends AppTest {

    @Test
    public void splashOpensLoginWithoutTokenAndMainWithOne() {
        // The count is taken before the start, so the wait passes only on a report this launch
        // sends, whatever earlier tests reported.
        int reports = server.firstReports();
        assertEquals(LoginActivity.class, startApp().getClass());
        waitUntil("the first-launch report", () -> server.firstReports() > reports);

        login("13970000001");
        assertTrue(APP.getInstance().checkLogin());
        // The same start entry, now with the token that login stored, routes to Main instead of
        // Login.
        Activity again = startApp();
        assertEquals(MainActivity.class, again.getClass());
        // the location LocationService found, which the store and H5 jobs send
        assertEquals(120.1551, APP.getInstance().longitude, 1e-6);
        assertEquals(30.2741, APP.getInstance().latitude, 1e-6);
    }

    @Test
    public void tabsSwitchAndLaunchSelectsTheOrdersTab() {
        MainActivity main = login("13970000002");
        ViewPager pager = main.findViewById(R.id.viewPager);
        ViewGroup nav = main.findViewById(R.id.navigationView);
        assertEquals(4, nav.getChildCount());
        String[] titles = {"首页", "门店", "订单", "我的"};
        // The titles are matched by child position, so reordering the bottom bar's children fails
        // this loop.
        for (int i = 0; i < 4; i++) assertEquals(titles[i], ((TextView) nav.getChildAt(i)).getText().toString());

        nav.getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());

        // launch only queues an intent; newIntent hands it to this same Main, the way a running
        // singleTask activity receives it.
        MainActivity.Companion.launch(main, 2);
        Intent intent = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        newIntent(main, intent);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(nav.getChildAt(2).isSelected());
    }

    @Test
    public void homeTabShowsServerDataAndOpensItsEntries() {
        MainActivity main = login("13970000003");
        // The wait covers both the home data and the web links, because the home screen and its
        // entries are built from them.
        waitUntil("the home data", () -> APP.getInstance().getHomeGson() != null && APP.getInstance().getWebUrlGson() != null);
        List<String> texts = screen(main);
        assertTrue(texts.contains("添加爱车"));
        assertTrue(texts.contains("全合成机油保养套餐"));
        assertTrue(texts.contains("全车精洗+打蜡"));
        ViewPager banner = main.findViewById(R.id.viewPagerBanner);
        assertEquals(APP.getInstance().getHomeGson().getBannerList().size(), banner.getAdapter().getCount());
        // Without this check, an empty banner list would pass the equality above as 0 == 0.
        assertTrue(banner.getAdapter().getCount() > 0);

        // no car yet: the car row opens AddCar; the grid's first entry opens the car wash list
        click(main, R.id.layoutCar);
        assertEquals(AddCarActivity.class, next(main).getClass());
        nav(main, 0);
        assertEquals(CarWashActivity.class, next(main).getClass());
    }
}
