/*
 * Drives the app end to end through orders, evaluation, messages and the invitation screen, with
 * each test logging in under its own number and booking a service to create the order it works on.
 * Each test walks the screens through the base class's helpers, then checks both what the screens
 * show and the order status the in-process server keeps. ordersTab and openMessages are the shared
 * ways in: ordersTab forces a pull to refresh and waits for a first row, so callers can read row 0
 * as soon as it returns.
 */
package com.gallera.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gallera.car.ui.h5.WebH5Activity;
import com.gallera.car.ui.home.InvitationActivity;
import com.gallera.car.ui.home.PayActivity;
import com.gallera.car.ui.message.MessageHomeActivity;
import com.gallera.car.ui.message.MessageListActivity;
import com.gallera.car.ui.order.EvaluateActivity;
import com.gallera.car.wxapi.WXEntryActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.solnorix.heyna_qq.QQShareActivity;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;

/** Jobs 36-38 and 8: orders, evaluation, messages and the invitation, from the program's start. */
public class OrderTest extends AppTest {

    /** 36: a booked order is listed; its row opens the H5 detail, 去付款 opens payment, delete asks first. */
    @Test
    public void orderList() {
        MainActivity main = login("13913360001");
        // The booking leaves an unpaid order; its number ties every later screen check to the
        // server's record of that order.
        String orderNo = order(bookService(main)).getOrderNo();
        View orders = ordersTab(main);
        // A fresh unpaid order reads as a store order awaiting payment with a pay button;
        // containsAll ignores the order of the row's texts and any extra ones.
        assertTrue(texts(row(orders, 0)).containsAll(java.util.Arrays.asList("门店订单", "待付款", "去付款")));

        // While the order is unpaid, btnPay starts PayActivity carrying the same order;
        // evaluateOrder shows that the same button opens the evaluation once the order is paid.
        row(orders, 0).findViewById(R.id.btnPay).performClick();
        assertEquals(orderNo, order(started(main, PayActivity.class)).getOrderNo());

        row(orders, 0).performClick();
        Intent web = started(main, WebH5Activity.class);
        assertEquals(orderNo, web.getStringExtra("orderNo"));
        // The detail page's address is the server's base URL plus a fixed path, passed under the
        // key WebH5Activity's companion exposes.
        assertEquals(server.baseUrl() + "web/dingDanXiChe", web.getStringExtra(WebH5Activity.Companion.getKEY()));

        row(orders, 0).findViewById(R.id.btnDel).performClick();
        // Delete does nothing on the first tap; it shows a confirm dialog, and only its positive
        // button goes on.
        assertTrue(texts(dialog(R.id.btnPositive)).contains("删除该订单"));
        dialogClick(R.id.btnPositive);
        waitUntil("the order deleted", () -> items(orders) == 0);
        // After deletion the server keeps the order with status -1 instead of dropping it.
        assertEquals(-1, server.orderStatus(orderNo));
    }

    /** 37: a paid order's 待评价 opens the evaluation; a picked photo is uploaded and posted with the rating. */
    @Test
    public void evaluateOrder() throws IOException {
        MainActivity main = login("13913360002");
        String orderNo = order(bookService(main)).getOrderNo();
        // Stands for the payment provider's notification, so the order is paid without driving a
        // payment screen; it must report true.
        assertTrue(server.notifyPaid(orderNo));
        View orders = ordersTab(main);
        // Once paid, the row's btnPay reads 待评价, which is why the next tap opens the evaluation
        // instead of payment.
        assertTrue(texts(row(orders, 0)).contains("待评价"));
        row(orders, 0).findViewById(R.id.btnPay).performClick();
        EvaluateActivity evaluate = next(main, EvaluateActivity.class);

        ((RatingBar) evaluate.findViewById(R.id.ratingBar)).setRating(4);
        type(evaluate, R.id.etInput, "服务很好");
        RecyclerView pics = evaluate.findViewById(R.id.recyclerViewAdd);
        ((ViewGroup) row(pics, 0)).getChildAt(0).performClick();  // the add tile
        // The picked file comes back to the screen as a gallery result.
        pick(evaluate, image("photo.png"));
        // The adapter keeps the add tile after the pictures, so one picked photo gives a count of
        // 2 and the expression 1.
        assertEquals(1, pics.getAdapter().getItemCount() - 1);

        click(evaluate, R.id.btnSubmit);
        // Posting uploads the photo and sends the rating and text; the screen finishes only when
        // the server has answered.
        waitUntil("the evaluation posted", () -> evaluate.isFinishing());
        assertEquals("提交成功", lastToast());
        // After evaluation the server holds status 5 for the order.
        assertEquals(5, server.orderStatus(orderNo));
        // Hands the evaluation's result back to Main, which reloads the list, so the row changes
        // to 已完成.
        answer(main, evaluate);
        waitUntil("the list reloaded", () -> texts(row(orders, 0)).contains("已完成"));
    }

    /** 38: Me → 我的消息 shows the unread counts; the order list opens the order and marks it read. */
    @Test
    public void messages() {
        MainActivity main = login("13913360003");
        String orderNo = order(bookService(main)).getOrderNo();
        MessageHomeActivity home = openMessages(main);
        TextView orderCount = home.findViewById(R.id.tvOrder), systemCount = home.findViewById(R.id.tvSystem);
        // The counts stay empty until the server answers, so the test polls on their length before
        // reading them.
        waitUntil("the counts", () -> orderCount.getText().length() > 0);
        assertEquals("1", orderCount.getText().toString());
        // The booking produced one order message, and the account holds one system message.
        assertEquals("1", systemCount.getText().toString());

        ((View) home.findViewById(R.id.tvOrder).getParent()).performClick();  // the 订单消息 row
        MessageListActivity list = next(home, MessageListActivity.class);
        waitUntil("the order messages", () -> items(list.getWindow().getDecorView()) > 0);
        View message = row(list.getWindow().getDecorView(), 0);
        assertTrue(texts(message).contains("订单已提交"));
        message.performClick();
        assertEquals(orderNo, started(list, WebH5Activity.class).getStringExtra("orderNo"));
        // Opening the message marks it read on the server, and the list row shows 已读 once that
        // answer arrives.
        waitUntil("read", () -> texts(row(list.getWindow().getDecorView(), 0)).contains("已读"));

        MessageHomeActivity again = openMessages(main);
        // tvSystem turning visible signals that the second screen has its counts; the order count
        // is then hidden because its only message was read.
        waitUntil("the counts", () -> again.findViewById(R.id.tvSystem).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.tvOrder).getVisibility());
    }

    /** 8: home → 邀请好友 shows the QR code and phone; save writes the picture, share goes to WeChat and QQ, and QQ's success opens no second sheet. */
    @Test
    public void inviteFriends() {
        MainActivity main = login("13913360004");
        // The QR share offers QQ only with its package present, and the last part of the test
        // needs the QQ path.
        install(Tencent.QQ_PACKAGE);
        nav(main, 12);  // 邀请好友
        InvitationActivity invite = next(main, InvitationActivity.class);
        waitUntil("the invitation", () -> screen(invite).contains("我是13913360004"));
        waitUntil("the QR code", () -> ((ImageView) invite.findViewById(R.id.iv)).getDrawable() != null);

        click(invite, R.id.btnSave);
        // Each save and each share asks for storage first; allowStorage grants it so the file can
        // be written.
        allowStorage(invite);
        assertEquals("保存成功", lastToast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "car").listFiles();
        // The picture goes to a car folder in external storage, and exactly one file is there
        // after one save.
        assertEquals(1, saved.length);

        click(invite, R.id.btnInvitation);
        allowStorage(invite);
        dialogClick(R.id.tvWechat);
        // The WeChat choice starts WXEntryActivity with scene 0.
        assertEquals(0, started(invite, WXEntryActivity.class).getIntExtra("scene", -1));

        click(invite, R.id.btnInvitation);
        allowStorage(invite);
        dialogClick(R.id.tvQQ);
        QQShareActivity qq = next(invite, QQShareActivity.class);
        // QQ is handed the path of the saved picture, which must exist as a file.
        assertTrue(new File(qq.getIntent().getStringExtra("localUrl")).isFile());
        // QQ's reply with ret 0 is delivered to the activity QQShareActivity started, standing for
        // a successful share.
        shadowOf(qq).receiveResult(shadowOf(qq).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(Tencent.EXTRA_RESPONSE, "{\"ret\":0}"));
        answer(invite, qq);
        // A successful QQ share must not leave a share sheet (a dialog holding tvQQ) showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing() && d.findViewById(R.id.tvQQ) != null);
    }

    // ---- the app's own ways in ----

    /** The orders tab after a pull to refresh, once its first row is shown. */
    private static View ordersTab(MainActivity main) {
        // Tab index 2 is the orders tab; paid in PayTest expects Main to open on the same index
        // after a payment.
        View orders = tab(main, 2);
        ((SmartRefreshLayout) orders.findViewById(R.id.refreshLayout)).autoRefresh();
        waitUntil("the orders", () -> items(orders) > 0);
        return orders;
    }

    private static MessageHomeActivity openMessages(MainActivity main) {
        menu(main, "我的消息");
        return next(main, MessageHomeActivity.class);
    }
}
