/*
 * Runs the home tab's special areas, points goods and coupons as a user would, with the shared
 * main field set by homeTab, which every test calls first and which area, points and
 * addAddressFromMe then use. Goods are bought through area, order and submit in that order, each
 * waiting for the next screen's data, and the server's order status and points confirm what the
 * screens show. Coupon and address checks reuse the same server fixture, whose goods and prices
 * the expected texts come from.
 */
package com.gallera.car;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.gallera.car.base.APP;
import com.gallera.car.base.activity.WebActivity;
import com.gallera.car.bean.SpcialGoodsBean;
import com.gallera.car.ui.address.AddressListActivity;
import com.gallera.car.ui.coupon.CouponListActivity;
import com.gallera.car.ui.home.PayActivity;
import com.gallera.car.ui.home.SpecialAreaActivity;
import com.gallera.car.ui.home.SpecialAreaAddOrderActivity;
import com.gallera.car.ui.integral.IntegralActivity;
import com.gallera.car.ui.integral.IntegralAddOrderActivity;
import com.gallera.car.ui.integral.IntegralGoodsActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Issue 11, jobs 22-27 and 35: the special areas, points goods and coupons, from the home tab. */
public class SpecialTest extends AppTest {
    /**
     * Set by homeTab; the instance helpers read it, so they fail if a test skips homeTab.
     */
    private MainActivity main;

    /** 22: the two headers open the maintenance and beauty areas, each with its goods and coupon strip. */
    @Test
    public void specialAreasShowTheirGoodsAndCoupons() {
        homeTab("13911220001");
        SpecialAreaActivity maintain = area(R.id.tvMaintain);
        assertTrue(screen(maintain).containsAll(asList("保养专区", "全合成机油保养套餐", "赠送机滤一个\n赠送免费检测", "￥399.0",
                "立即购买", "保养专场满300减30", "满￥300可用", "有效期:30天", "领取优惠券", "保养专场满80减10")));
        // The goods list reads the adapter's data, so the names come in display order and must
        // match exactly.
        assertEquals(asList("全合成机油保养套餐", "空调滤清器更换", "刹车片更换（前轮）"), names(maintain));

        SpecialAreaActivity beauty = area(R.id.tvModify);
        assertTrue(screen(beauty).containsAll(asList("美容专区", "全车精洗+打蜡", "美容专场满100减20")));
        assertEquals(asList("全车精洗+打蜡", "内饰深度清洁"), names(beauty));
    }

    /** 23: 领取优惠券 claims the coupon; the button and the area's next load read 已领取. */
    @Test
    public void claimingACouponMarksItClaimed() {
        homeTab("13911230001");
        // The claimed button reads 已领取 and is disabled.
        assertFalse(claim(area(R.id.tvMaintain), 1).isEnabled());
        SpecialAreaActivity again = area(R.id.tvMaintain);
        // A freshly loaded area must still show the claim, so it comes from the server, while the
        // other coupon stays claimable.
        assertEquals("已领取", text(row(again.findViewById(R.id.recyclerViewCoupon), 1), R.id.btnGet));
        assertEquals("领取优惠券", text(row(again.findViewById(R.id.recyclerViewCoupon), 0), R.id.btnGet));
    }

    /** 24: the heart collects the goods, a second tap uncollects them; the server keeps each state. */
    @Test
    public void collectingGoodsTogglesOnTheServer() {
        homeTab("13911240001");
        // Tapping the heart on row 2 collects the goods; the toast confirms the server's answer.
        row(area(R.id.tvMaintain).findViewById(R.id.recyclerView), 2).findViewById(R.id.ivCollection).performClick();
        waitUntil("collected", () -> "收藏".equals(lastToast()));
        // A freshly loaded area reads the collect status as the server stores it.
        SpecialAreaActivity area = area(R.id.tvMaintain);
        assertTrue(goods(area, 2).getCollectStatus());
        row(area.findViewById(R.id.recyclerView), 2).findViewById(R.id.ivCollection).performClick();
        waitUntil("uncollected", () -> "取消收藏".equals(lastToast()));
        assertFalse(goods(area(R.id.tvMaintain), 2).getCollectStatus());
    }

    /** 25: the default address is preselected, another one is added and picked, no coupon: the order goes to PayActivity. */
    @Test
    public void buySpecialGoodsWithTheDefaultOrAPickedAddress() {
        homeTab("13911250001");
        // The user's first address becomes the default, so the order screen preselects it.
        addAddressFromMe("王芳");
        SpecialAreaAddOrderActivity order = order(area(R.id.tvMaintain), 0);
        // The address line is the name and phone joined by two spaces.
        waitUntil("the default address", () -> "王芳  13800001111".equals(text(order, R.id.tvAddressName)));
        assertEquals("浙江省杭州市西湖区文三路1号", text(order, R.id.tvAddressAddress));

        click(order, R.id.layoutAddress);
        AddressListActivity list = next(order, AddressListActivity.class);
        waitUntil("the addresses", () -> items(list.getWindow().getDecorView()) == 1);
        // The new address is added as the second row, and picking it replaces the default on the
        // order.
        addAddress(list, "赵强", "13800001111", "文三路1号", 0);
        row(list.findViewById(R.id.recyclerView), 1).performClick();
        answer(order, list);
        assertEquals("赵强  13800001111", text(order, R.id.tvAddressName));

        PayActivity pay = submit(order);
        assertTrue(screen(pay).contains("￥399.0"));
        // Submitting creates an unpaid order at the goods price, status 0.
        assertEquals(0, server.orderStatus(order(pay.getIntent()).getOrderNo()));
    }

    /** 25: without an address the order is refused with the code's message and nothing opens. */
    @Test
    public void buyingWithoutAnAddressAsksForOne() {
        homeTab("13911250002");
        SpecialAreaAddOrderActivity order = order(area(R.id.tvMaintain), 0);
        assertTrue(screen(order).contains("请选择收货地址 >"));
        click(order, R.id.btnSubmit);
        assertEquals("请选择收货地址", lastToast());
        // Without an address the submit shows a message and starts nothing.
        assertNull(shadowOf(order).getNextStartedActivity());
    }

    /** 26: home 积分商城 shows the points, level and log; 积分说明 opens the level page, 积分商城 the goods. */
    @Test
    public void pointsPageShowsPointsLevelAndLinks() {
        homeTab("13911260001");
        IntegralActivity points = points();
        assertEquals("0", text(points, R.id.tvRestPoint));
        // A fresh account has no points and the entry level.
        assertEquals("普通会员", text(points, R.id.tvLevel));
        clickText(points, "积分说明 >");
        WebActivity web = next(points, WebActivity.class);
        assertEquals(server.baseUrl() + "web/level", web.getIntent().getStringExtra("url"));

        click(points, R.id.btnSubmit);
        IntegralGoodsActivity goods = next(points, IntegralGoodsActivity.class);
        // The points mall lists three goods.
        waitUntil("the goods", () -> items(goods.getWindow().getDecorView()) == 3);
        assertTrue(screen(goods).containsAll(asList("车载手机支架", "玻璃水2瓶", "车用香薰", "积分200个+5元")));
    }

    /** 27: points from a paid order buy points goods: 立即兑换, the default address, the order to PayActivity. */
    @Test
    public void redeemPointsGoods() {
        homeTab("13911270001");
        addAddressFromMe("王芳");
        PayActivity paid = submit(order(area(R.id.tvMaintain), 0));
        // Paying the 399 order credits 399 points, which the log shows as a consumption gift.
        assertTrue(server.notifyPaid(order(paid.getIntent()).getOrderNo()));

        IntegralActivity points = points();
        assertEquals("399", text(points, R.id.tvRestPoint));
        assertTrue(screen(points).containsAll(asList("消费赠送", "+399", "获得")));
        click(points, R.id.btnSubmit);
        IntegralGoodsActivity goods = next(points, IntegralGoodsActivity.class);
        waitUntil("the goods", () -> items(goods.getWindow().getDecorView()) == 3);
        // Row 1 is the item costing 200 points plus 5 yuan.
        row(goods.findViewById(R.id.recyclerView), 1).findViewById(R.id.btnBuy).performClick();
        IntegralAddOrderActivity order = next(goods, IntegralAddOrderActivity.class);
        assertTrue(screen(order).containsAll(asList("玻璃水2瓶", "积分200个 + 5元")));
        waitUntil("the default address", () -> "王芳  13800001111".equals(text(order, R.id.tvAddressName)));
        click(order, R.id.tvHint1);
        PayActivity pay = await(order, PayActivity.class);
        waitUntil("the payment screen's amount", () -> screen(pay).contains("￥5.0"));
        // The redeem spends 200 of the 399 points, leaving 199.
        assertEquals("199", text(points(), R.id.tvRestPoint));
    }

    /** 35: the coupon picker refuses an unusable coupon and returns a usable one; the list and its history follow. */
    @Test
    public void myCouponsPickListAndHistory() {
        homeTab("13911350001");
        addAddressFromMe("王芳");
        SpecialAreaActivity area = area(R.id.tvMaintain);
        claim(area, 0);
        claim(area, 1);
        // Row 1's goods total 79.0 after a 10 coupon, so their price is 89.0, under the 300
        // threshold that makes the other coupon unusable.
        SpecialAreaAddOrderActivity order = order(area, 1);
        click(order, R.id.tvCoupon);
        CouponListActivity pick = next(order, CouponListActivity.class);
        waitUntil("the coupons", () -> items(pick.getWindow().getDecorView()) == 2);
        assertTrue(screen(pick).containsAll(asList("保养专场满300减30", "不可用", "保养专场满80减10", "可使用")));
        row(pick.findViewById(R.id.recyclerView), 0).performClick();
        // An unusable coupon is refused with a message and the picker stays open.
        assertEquals("不可用", lastToast());
        assertFalse(pick.isFinishing());
        row(pick.findViewById(R.id.recyclerView), 1).performClick();
        answer(order, pick);
        // The usable coupon comes back as -10.0, and the total drops from 89.0 to 79.0.
        assertEquals("-10.0", text(order, R.id.tvCoupon));
        assertEquals("共计:￥79.0元", text(order, R.id.tvTotal));
        assertTrue(screen(submit(order)).contains("￥79.0"));

        // Home entry index 13 opens the user's coupon list.
        nav(main, 13);
        CouponListActivity mine = next(main, CouponListActivity.class);
        waitUntil("my coupons", () -> items(mine.getWindow().getDecorView()) == 3);
        assertTrue(screen(mine).containsAll(asList("新人洗车券", "新人保养券", "保养专场满300减30")));
        // The list holds the two new-user coupons and the unused claimed one; the coupon spent on
        // the order has left it.
        assertFalse(screen(mine).contains("保养专场满80减10"));
        clickText(mine, "历史");
        CouponListActivity history = next(mine, CouponListActivity.class);
        waitUntil("the history", () -> items(history.getWindow().getDecorView()) == 1);
        assertTrue(screen(history).containsAll(asList("保养专场满80减10", "已使用")));
        // The history list holds only the used coupon and has no 历史 link of its own.
        assertFalse(screen(history).contains("历史"));
    }

    // ---- the app's own ways in ----

    private void homeTab(String tel) {
        main = login(tel);
        // Waits for the home data the app keeps, which the home tab's headers need before they
        // open anything.
        waitUntil("the home data", () -> APP.getInstance().getHomeGson() != null);
    }

    /** Taps a special-area header of the home tab and waits for the area's goods. */
    private SpecialAreaActivity area(int header) {
        tab(main, 0).findViewById(header).performClick();
        SpecialAreaActivity area = next(main, SpecialAreaActivity.class);
        // Waits for the area's first goods, so callers can read rows at once.
        waitUntil("the area", () -> items(area.getWindow().getDecorView()) > 0);
        return area;
    }

    private static TextView claim(SpecialAreaActivity area, int position) {
        TextView get = row(area.findViewById(R.id.recyclerViewCoupon), position).findViewById(R.id.btnGet);
        get.performClick();
        // Waits for the server's answer, shown as 已领取 on the same button.
        waitUntil("claimed", () -> "已领取".equals(get.getText().toString()));
        return get;
    }

    private static List<String> names(SpecialAreaActivity area) {
        List<String> names = new ArrayList<>();
        for (Object g : data(area.getWindow().getDecorView())) names.add(((SpcialGoodsBean) g).getName());
        return names;
    }

    private static SpcialGoodsBean goods(SpecialAreaActivity area, int position) {
        return (SpcialGoodsBean) data(area.getWindow().getDecorView()).get(position);
    }

    /** 立即购买 on a row of an area. */
    private static SpecialAreaAddOrderActivity order(SpecialAreaActivity area, int position) {
        row(area.getWindow().getDecorView(), position).findViewById(R.id.btnBuy).performClick();
        return next(area, SpecialAreaAddOrderActivity.class);
    }

    private static PayActivity submit(SpecialAreaAddOrderActivity order) {
        // The default address loads after the screen opens; submitting before it arrives would hit
        // the no-address message.
        waitUntil("the address", () -> !text(order, R.id.tvAddressName).isEmpty());
        click(order, R.id.btnSubmit);
        PayActivity pay = await(order, PayActivity.class);
        // Waits until the pay screen shows a price, one of its texts starting with ￥.
        waitUntil("the payment screen's content", () -> screen(pay).stream().anyMatch(t -> t.startsWith("￥")));
        return pay;
    }

    private IntegralActivity points() {
        nav(main, 11);
        IntegralActivity points = next(main, IntegralActivity.class);
        // tvLevel is filled only when the points data arrives.
        waitUntil("the points", () -> !text(points, R.id.tvLevel).isEmpty());
        return points;
    }

    /** Me → 收货地址 → 新增: the user's first address, which the server makes the default. */
    private void addAddressFromMe(String name) {
        menu(main, "收货地址");
        AddressListActivity list = next(main, AddressListActivity.class);
        addAddress(list, name, "13800001111", "文三路1号", 0);
        // Closes the list and goes back to the home tab, so area can tap a header.
        list.finish();
        tab(main, 0);
    }
}
