package com.gallera.car;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.gallera.car.ui.login.LoginActivity;

import org.junit.Test;

import java.util.List;

/**
 * Starts the program as Android does and prints what the screen shows:
 *   mvn -B test -Dtest=LaunchAppTest                      (the stand-in server, then SplashActivity)
 *   mvn -B test -Dtest=LaunchAppTest -Dphone=13800000000  (logs in through Login, ends on Main's home tab)
 */
public class LaunchAppTest extends AppTest {

    @Test
    public void launch() {
        System.out.println("Stand-in server at " + server.baseUrl());
        String phone = System.getProperty("phone");
        Activity shown = phone == null || phone.isEmpty() ? startApp() : login(phone);
        if (shown instanceof MainActivity) waitUntil("the home tab", () -> screen(shown).size() > 8);
        print(shown);
    }

    private static void print(Activity a) {
        System.out.println("Screen: " + a.getClass().getName());
        List<String> texts = screen(a);
        if (a instanceof MainActivity) {
            // the tab on show and the navigation, not the pages kept alive beside it
            ViewPager pager = a.findViewById(R.id.viewPager);
            texts = texts(((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView());
            texts.addAll(texts(a.findViewById(R.id.navigationView)));
        }
        for (String t : texts) System.out.println("  " + t.replace('\n', ' '));
        if (a instanceof LoginActivity) System.out.println("(log in with -Dphone=<11-digit phone>)");
    }
}
