package com.gallera.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gallera.car.bean.OrderAddBean;
import com.gallera.car.ui.car.CarServiceAddOrderActivity;
import com.gallera.car.ui.h5.WebH5Activity;
import com.gallera.car.ui.home.InvitationActivity;
import com.gallera.car.ui.home.PayActivity;
import com.gallera.car.ui.message.MessageHomeActivity;
import com.gallera.car.ui.message.MessageListActivity;
import com.gallera.car.ui.order.EvaluateActivity;
import com.gallera.car.ui.store.StoreInfoActivity;
import com.gallera.car.wxapi.WXEntryActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.solnorix.heyna_qq.QQShareActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import me.iwf.photopicker.PhotoPickerActivity;

/** Jobs 36-38 and 8: orders, evaluation, messages and the invitation, from the program's start. */
public class OrderTest extends AppTest {

    /** 36: a booked order is listed; its row opens the H5 detail, 去付款 opens payment, delete asks first. */
    @Test
    public void orderList() {
        MainActivity main = login("13913360001");
        String orderNo = bookService(main);
        View orders = ordersTab(main);
        assertTrue(texts(row(orders, 0)).containsAll(java.util.Arrays.asList("门店订单", "待付款", "去付款")));

        row(orders, 0).findViewById(R.id.btnPay).performClick();
        assertEquals(orderNo, ((OrderAddBean) started(main, PayActivity.class).getSerializableExtra("bean")).getOrderNo());

        row(orders, 0).performClick();
        Intent web = started(main, WebH5Activity.class);
        assertEquals(orderNo, web.getStringExtra("orderNo"));
        assertEquals(server.baseUrl() + "web/dingDanXiChe", web.getStringExtra(WebH5Activity.Companion.getKEY()));

        row(orders, 0).findViewById(R.id.btnDel).performClick();
        assertTrue(texts(dialog()).contains("删除该订单"));
        dialogClick(R.id.btnPositive);
        waitUntil("the order deleted", () -> items(orders) == 0);
        assertEquals(-1, server.orderStatus(orderNo));
    }

    /** 37: a paid order's 待评价 opens the evaluation; a picked photo is uploaded and posted with the rating. */
    @Test
    public void evaluateOrder() throws IOException {
        MainActivity main = login("13913360002");
        String orderNo = bookService(main);
        assertTrue(server.notifyPaid(orderNo));
        View orders = ordersTab(main);
        assertTrue(texts(row(orders, 0)).contains("待评价"));
        row(orders, 0).findViewById(R.id.btnPay).performClick();
        Activity evaluate = open(started(main, EvaluateActivity.class));

        ((RatingBar) evaluate.findViewById(R.id.ratingBar)).setRating(4);
        type(evaluate, R.id.etInput, "服务很好");
        RecyclerView pics = evaluate.findViewById(R.id.recyclerViewAdd);
        layout(pics);
        ((ViewGroup) pics.findViewHolderForAdapterPosition(0).itemView).getChildAt(0).performClick();  // the add tile
        // the storage permission, then the picker, answered as the system picker would with a photo file
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        answer(evaluate, next(evaluate));
        PhotoPickerActivity picker = next(evaluate, PhotoPickerActivity.class);
        File photo = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "photo.png");
        Bitmap bmp = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent ask = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, ask.getAction());
        shadowOf(picker).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        answer(evaluate, picker);
        assertEquals(1, pics.getAdapter().getItemCount() - 1);

        click(evaluate, R.id.btnSubmit);
        waitUntil("the evaluation posted", () -> evaluate.isFinishing());
        assertEquals("提交成功", lastToast());
        assertEquals(5, server.orderStatus(orderNo));
        answer(main, evaluate);
        waitUntil("the list reloaded", () -> texts(row(orders, 0)).contains("已完成"));
    }

    /** 38: Me → 我的消息 shows the unread counts; the order list opens the order and marks it read. */
    @Test
    public void messages() {
        MainActivity main = login("13913360003");
        String orderNo = bookService(main);
        MessageHomeActivity home = openMessages(main);
        TextView orderCount = home.findViewById(R.id.tvOrder), systemCount = home.findViewById(R.id.tvSystem);
        waitUntil("the counts", () -> orderCount.getText().length() > 0);
        assertEquals("1", orderCount.getText().toString());
        assertEquals("1", systemCount.getText().toString());

        ((View) home.findViewById(R.id.tvOrder).getParent()).performClick();  // the 订单消息 row
        MessageListActivity list = next(home, MessageListActivity.class);
        waitUntil("the order messages", () -> items(list.getWindow().getDecorView()) > 0);
        View message = row(list.getWindow().getDecorView(), 0);
        assertTrue(texts(message).contains("订单已提交"));
        message.performClick();
        assertEquals(orderNo, started(list, WebH5Activity.class).getStringExtra("orderNo"));
        waitUntil("read", () -> texts(row(list.getWindow().getDecorView(), 0)).contains("已读"));

        MessageHomeActivity again = openMessages(main);
        waitUntil("the counts", () -> again.findViewById(R.id.tvSystem).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.tvOrder).getVisibility());
    }

    /** 8: home → 邀请好友 shows the QR code and phone; save writes the picture, share goes to WeChat and QQ. */
    @Test
    public void inviteFriends() {
        MainActivity main = login("13913360004");
        View home = tab(main, 0);
        RecyclerView nav = home.findViewById(R.id.recyclerViewNav);
        layout(nav);
        nav.findViewHolderForAdapterPosition(12).itemView.performClick();  // 邀请好友
        Activity invite = open(started(main, InvitationActivity.class));
        waitUntil("the invitation", () -> screen(invite).contains("我是13913360004"));
        waitUntil("the QR code", () -> ((ImageView) invite.findViewById(R.id.iv)).getDrawable() != null);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(invite, R.id.btnSave);
        answer(invite, next(invite));
        assertEquals("保存成功", lastToast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "car").listFiles();
        assertEquals(1, saved.length);

        click(invite, R.id.btnInvitation);
        answer(invite, next(invite));
        dialogClick(R.id.tvWechat);
        assertEquals(0, started(invite, WXEntryActivity.class).getIntExtra("scene", -1));

        click(invite, R.id.btnInvitation);
        answer(invite, next(invite));
        dialogClick(R.id.tvQQ);
        assertTrue(new File(started(invite, QQShareActivity.class).getStringExtra("localUrl")).isFile());
    }

    // ---- the app's own ways in ----

    /** Stores tab → the first store → its first service → 提交订单: the number of the order PayActivity opens for. */
    private static String bookService(MainActivity main) {
        View stores = tab(main, 1);
        waitUntil("the stores", () -> items(stores) > 0);
        row(stores, 0).performClick();
        StoreInfoActivity store = (StoreInfoActivity) open(started(main, StoreInfoActivity.class));
        waitUntil("the store", () -> screen(store).contains("服务"));
        // Android shows the first tab on addTab; Robolectric's TabHost shadow leaves that to a selection.
        ((FragmentTabHost) store.findViewById(R.id.fragmentTabHost)).setCurrentTab(0);
        advance(0);
        View services = store.getSupportFragmentManager().findFragmentByTag("服务").getView();
        waitUntil("the services", () -> items(services) > 0);
        row(services, 0).findViewById(R.id.btnContact).performClick();
        CarServiceAddOrderActivity add = next(store, CarServiceAddOrderActivity.class);
        click(add, R.id.btnSubmit);
        waitUntil("the payment screen", () -> shadowOf(add).peekNextStartedActivity() != null);
        Intent pay = shadowOf(add).getNextStartedActivity();
        return ((OrderAddBean) pay.getSerializableExtra("bean")).getOrderNo();
    }

    /** The orders tab after a pull to refresh, once its first row is shown. */
    private static View ordersTab(MainActivity main) {
        View orders = tab(main, 2);
        ((SmartRefreshLayout) orders.findViewById(R.id.refreshLayout)).autoRefresh();
        waitUntil("the orders", () -> items(orders) > 0);
        return orders;
    }

    private static MessageHomeActivity openMessages(MainActivity main) {
        View me = tab(main, 3);
        RecyclerView grid = recycler(me);
        layout(grid);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        return (MessageHomeActivity) open(started(main, MessageHomeActivity.class));
    }

    /** The start of cls by from, passing over others it started before (Main's permission ask). */
    private static Intent started(Activity from, Class<?> cls) {
        Intent i;
        do {
            i = shadowOf(from).getNextStartedActivity();
            assertNotNull("no " + cls.getSimpleName() + " started", i);
        } while (!cls.getName().equals(i.getComponent().getClassName()));
        return i;
    }

    /** Selects a tab of Main and gives its page. */
    private static View tab(MainActivity main, int index) {
        ViewPager pager = main.findViewById(R.id.viewPager);
        pager.setCurrentItem(index);
        advance(0);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private static RecyclerView recycler(View root) {
        return root.findViewById(R.id.recyclerView);
    }

    /** How many rows the list's adapter holds (without its header, footer or empty view). */
    private static int items(View root) {
        return ((BaseQuickAdapter<?, ?>) recycler(root).getAdapter()).getData().size();
    }

    private static View row(View root, int position) {
        RecyclerView rv = recycler(root);
        layout(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    private static View dialog() {
        advance(0);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void dialogClick(int id) {
        dialog().findViewById(id).performClick();
        advance(0);
    }
}
