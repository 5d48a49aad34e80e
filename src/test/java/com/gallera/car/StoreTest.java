package com.gallera.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gallera.car.bean.OrderAddBean;
import com.gallera.car.ui.car.AddCarActivity;
import com.gallera.car.ui.car.CarServiceAddOrderActivity;
import com.gallera.car.ui.car.CarWashActivity;
import com.gallera.car.ui.coupon.CouponListActivity;
import com.gallera.car.ui.home.PayActivity;
import com.gallera.car.ui.integral.IntegralActivity;
import com.gallera.car.ui.map.MapActivity;
import com.gallera.car.ui.map.MapNavActivity;
import com.gallera.car.ui.store.StoreInfoActivity;
import com.gallera.car.wxapi.WXEntryActivity;
import com.solnorix.heyna_qq.QQShareActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.Tencent;
import com.tmall.ultraviewpager.UltraViewPager;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** Jobs 15-21: car wash, nearby stores, the map, store detail, collect, share and booking, from the program's start. */
public class StoreTest extends AppTest {

    /** 15: home → 洗车 lists the car washes near the device; with no car the overlay opens AddCar; a row calls, navigates, collects and books its store's service. */
    @Test
    public void carWash() {
        MainActivity main = login("13910150001");
        CarWashActivity wash = openCarWash(main);
        View list = wash.getWindow().getDecorView();
        assertEquals(4, items(list));
        assertTrue(texts(row(list, 0)).containsAll(Arrays.asList("西湖汽车服务中心", "0m", "08:00 - 20:00")));

        assertEquals(View.VISIBLE, wash.findViewById(R.id.layoutNoCar).getVisibility());
        click(wash, R.id.btnSubmit);
        AddCarActivity add = next(wash, AddCarActivity.class);
        type(add, R.id.etNumber, "A12345");
        click(add, R.id.tvCarSeries);
        series(add, brands(add), 1, 0);
        clickText(add, "提交");
        waitUntil("the car added", add::isFinishing);
        answer(wash, add);
        assertEquals(View.GONE, wash.findViewById(R.id.layoutNoCar).getVisibility());

        row(list, 0).findViewById(R.id.tvTel).performClick();
        Intent dial = shadowOf(wash).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-88000001", dial.getDataString());

        row(list, 0).findViewById(R.id.tvGoNav).performClick();
        MapNavActivity nav = next(wash, MapNavActivity.class);
        assertEquals("西湖汽车服务中心", nav.getTitle().toString());

        row(list, 0).findViewById(R.id.ivCollection).performClick();
        waitUntil("collected", () -> "收藏".equals(lastToast()));

        // A row scrolled in may get the view another store's row had (no views kept aside here, as in a long
        // list): its 预约 still books its own store's service.
        RecyclerView rows = recycler(list);
        rows.setItemViewCacheSize(0);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 300);
        while (rows.findViewHolderForAdapterPosition(1) == null) rows.scrollBy(0, 150);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnContact).performClick();
        CarServiceAddOrderActivity book = next(wash, CarServiceAddOrderActivity.class);
        assertTrue(screen(book).containsAll(Arrays.asList("城西快修店", "标准洗车", "￥25.0")));
    }

    /** 16: the stores tab: nearest first, the service-type tabs, the order sort, pull to refresh, the list's end, a row opens the store. */
    @Test
    public void nearbyStores() {
        MainActivity main = login("13910160001");
        View stores = tab(main, 1);
        waitUntil("the stores", () -> items(stores) == 5);
        // The first load goes out before the location is known; a pull loads the stores nearest first.
        assertFalse(texts(row(stores, 0)).contains("0m"));
        pull(stores.findViewById(R.id.refreshLayout));
        waitUntil("the nearest first", () -> texts(row(stores, 0)).contains("0m"));
        assertEquals("西湖汽车服务中心", titles(stores).get(0));

        ((ViewGroup) stores.findViewById(R.id.layoutType)).getChildAt(3).performClick();
        waitUntil("the 洗美 stores", () -> items(stores) == 3);
        assertEquals("洗美", text(stores, R.id.tvServiceType));
        assertEquals(Arrays.asList("西湖汽车服务中心", "钱江洗车美容", "滨江汽车养护"), titles(stores));

        stores.findViewById(R.id.tvServiceType).performClick();
        assertEquals(View.VISIBLE, stores.findViewById(R.id.layoutShort).getVisibility());
        stores.findViewById(R.id.tvShortOrder).performClick();
        waitUntil("sorted by orders", () -> "钱江洗车美容".equals(titles(stores).get(0)));
        assertEquals(Arrays.asList("钱江洗车美容", "西湖汽车服务中心", "滨江汽车养护"), titles(stores));

        assertTrue(texts(row(stores, 3)).contains("没有更多数据"));

        row(stores, 0).performClick();
        StoreInfoActivity info = next(main, StoreInfoActivity.class);
        assertEquals("s3", info.getIntent().getStringExtra("id"));
    }

    /** 17: the stores tab's map: a row shows its store's marker window, whose 导航 hands the route on; a row's 导航 opens MapNav. */
    @Test
    public void mapAndNavigation() {
        MainActivity main = login("13910170001");
        tab(main, 1).findViewById(R.id.ivMap).performClick();
        MapActivity map = next(main, MapActivity.class);
        View page = map.getWindow().getDecorView();
        waitUntil("the stores of the map", () -> items(page) == 5);

        row(page, 2).performClick();
        advance(0);
        View mapView = map.findViewById(R.id.mapView);
        assertTrue(texts(mapView).containsAll(Arrays.asList("拱墅轮胎专营", "4.3分", "5.2km")));
        mapView.findViewById(R.id.ivGo).performClick();
        Intent route = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        assertEquals("geo:30.3195,120.142?q=30.3195,120.142", route.getDataString());

        row(page, 2).findViewById(R.id.ivGo).performClick();
        MapNavActivity nav = next(map, MapNavActivity.class);
        assertTrue(screen(nav).containsAll(Arrays.asList("拱墅轮胎专营", "杭州市拱墅区湖墅南路200号")));
        nav.findViewById(R.id.ivGo).performClick();
        assertEquals(route.getDataString(), shadowOf(nav).getNextStartedActivity().getDataString());
    }

    /** 18: store detail: banner, hours, score, sales, address; the services tab's categories and the comments tab. */
    @Test
    public void storeDetail() {
        MainActivity main = login("13910180001");
        StoreInfoActivity info = openStore(main);
        assertTrue(screen(info).containsAll(Arrays.asList("西湖汽车服务中心", "08:00 - 20:00", "4.8分",
                "杭州市西湖区文三路100号", "标准洗车", "精致洗车")));
        // the month's sales grow with the orders other tests pay at this store
        assertTrue(screen(info).stream().anyMatch(t -> t.matches("月销\\d+笔")));
        assertEquals(2, ((UltraViewPager) info.findViewById(R.id.ultraViewpager)).getAdapter().getCount());

        clickText(info, "保养");
        layout(info.getWindow().getDecorView());
        assertTrue(screen(info).containsAll(Arrays.asList("小保养", "大保养", "￥599.0")));

        FragmentTabHost tabs = info.findViewById(R.id.fragmentTabHost);
        tabs.setCurrentTab(1);
        advance(0);
        View comments = info.getSupportFragmentManager().findFragmentByTag("评价").getView();
        // evaluations of other tests' orders add to the seeded comments
        waitUntil("the comments", () -> items(comments) >= 2);
        layout(recycler(comments));
        assertTrue(texts(comments).contains("洗得很干净，师傅很细心。"));

        click(info, R.id.tel);
        assertEquals("tel:0571-88000001", shadowOf(info).getNextStartedActivity().getDataString());
        clickText(info, "导航");
        assertEquals("西湖汽车服务中心", next(info, MapNavActivity.class).getTitle().toString());
    }

    /** 19: collect the store from its detail, seen collected when it opens again, then uncollect it. */
    @Test
    public void collectStore() {
        MainActivity main = login("13910190001");
        StoreInfoActivity info = openStore(main);
        assertEquals(R.mipmap.shocang1, icon(info));
        click(info, R.id.ivCollection);
        waitUntil("collected", () -> "收藏".equals(lastToast()));
        assertEquals(R.mipmap.shoucang2, icon(info));

        StoreInfoActivity again = openStore(main);
        assertEquals(R.mipmap.shoucang2, icon(again));
        click(again, R.id.ivCollection);
        waitUntil("uncollected", () -> "取消收藏".equals(lastToast()));
        assertEquals(R.mipmap.shocang1, icon(again));
    }

    /** 20: share: the dialog, WeChat's delivered success calls sharingSuccess (the share points), QQ's success also returns OK. */
    @Test
    public void shareStore() {
        MainActivity main = login("13910200001");
        install("com.tencent.mm");
        install(Tencent.QQ_PACKAGE);
        StoreInfoActivity info = openStore(main);

        click(info, R.id.ivShare);
        dialogClick(R.id.tvWechat);
        WXEntryActivity wx = next(info, WXEntryActivity.class);
        Intent toWeChat = shadowOf(wx).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        weChatAnswers(new SendMessageToWX.Resp(), WXEntryActivity.class);
        assertEquals(Activity.RESULT_OK, shadowOf(wx).getResultCode());
        answer(info, wx);

        click(info, R.id.ivShare);
        dialogClick(R.id.tvQQ);
        QQShareActivity qq = next(info, QQShareActivity.class);
        Intent toQQ = shadowOf(qq).getNextStartedActivity();
        assertEquals(Tencent.QQ_PACKAGE, toQQ.getPackage());
        shadowOf(qq).receiveResult(toQQ, Activity.RESULT_OK, new Intent().putExtra(Tencent.EXTRA_RESPONSE, "{\"ret\":0}"));
        assertEquals(Activity.RESULT_OK, shadowOf(qq).getResultCode());
        answer(info, qq);

        nav(main, 11);
        IntegralActivity points = next(main, IntegralActivity.class);
        waitUntil("the points", () -> "5".equals(text(points, R.id.tvRestPoint)));
    }

    /** 21: a store's 保养 service booked with the 50 coupon: the total drops, addOrder makes the order, PayActivity opens. */
    @Test
    public void bookService() {
        MainActivity main = login("13910210001");
        StoreInfoActivity info = openStore(main);
        clickText(info, "保养");
        layout(info.getWindow().getDecorView());
        info.findViewById(R.id.btnContact).performClick();
        CarServiceAddOrderActivity book = next(info, CarServiceAddOrderActivity.class);
        assertTrue(screen(book).contains("共计:￥299.0元"));

        click(book, R.id.tvCoupon);
        CouponListActivity coupons = next(book, CouponListActivity.class);
        View list = coupons.getWindow().getDecorView();
        waitUntil("the coupons", () -> items(list) == 2);
        int fifty = texts(row(list, 0)).toString().contains("新人保养券") ? 0 : 1;
        row(list, fifty).performClick();
        answer(book, coupons);
        assertTrue(screen(book).containsAll(Arrays.asList("-50.0", "共计:￥249.0元")));

        click(book, R.id.btnSubmit);
        OrderAddBean order = order(await(book, PayActivity.class).getIntent());
        assertEquals(249f, order.getPayMoney(), 0.001);
        assertEquals(0, server.orderStatus(order.getOrderNo()));
    }

    // ---- the app's own ways in ----

    private static CarWashActivity openCarWash(MainActivity main) {
        nav(main, 0);
        CarWashActivity wash = next(main, CarWashActivity.class);
        waitUntil("the car washes", () -> items(wash.getWindow().getDecorView()) > 0);
        return wash;
    }

    private static List<String> titles(View stores) {
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < items(stores); i++) out.add(text(row(stores, i), R.id.title));
        return out;
    }

    /** A finger pulling the list down from its top. */
    private static void pull(View refresh) {
        layout(refresh);
        touch(refresh, MotionEvent.ACTION_DOWN, 100);
        for (int y = 150; y <= 1100; y += 50) touch(refresh, MotionEvent.ACTION_MOVE, y);
        touch(refresh, MotionEvent.ACTION_UP, 1100);
        advance(0);
    }

    private static int icon(StoreInfoActivity info) {
        return shadowOf(((ImageView) info.findViewById(R.id.ivCollection)).getDrawable()).getCreatedFromResId();
    }
}
