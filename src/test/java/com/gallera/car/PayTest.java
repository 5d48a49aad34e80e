package com.gallera.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gallera.car.bean.NavBean;
import com.gallera.car.bean.OrderAddBean;
import com.gallera.car.bean.play.PlayWechatBean;
import com.gallera.car.ui.car.CarServiceAddOrderActivity;
import com.gallera.car.ui.home.MaintainActivity;
import com.gallera.car.ui.home.MaintainPayActivity;
import com.gallera.car.ui.home.PayActivity;
import com.gallera.car.ui.integral.IntegralGoodsActivity;
import com.gallera.car.ui.me.EditPsdEditActivity;
import com.gallera.car.ui.me.EditPsdNewActivity;
import com.gallera.car.ui.me.MeFragment;
import com.gallera.car.ui.me.RechargeActivity;
import com.gallera.car.ui.me.WalletActivity;
import com.gallera.car.ui.store.StoreInfoActivity;
import com.gallera.car.wxapi.WXPayEntryActivity;
import com.othershe.nicedialog.BaseNiceDialog;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Issue 12: pay by wallet, WeChat or Alipay; the wallet, top up, the trade password; the maintenance screens. */
public class PayTest extends AppTest {

    @Test
    public void payFromWalletSetsThePasswordFirst() {
        MainActivity main = login("13912000001");
        assertTrue(server.notifyPaid(topUp(main, "100")));
        PayActivity pay = bookService(main);
        String no = order(pay).getOrderNo();
        waitUntil("the balance", () -> "余额￥:100.00".equals(text(pay, R.id.tvWallet)));

        click(pay, R.id.btnSubmit);
        View hint = dialog(pay);
        assertEquals("您未设置交易密码，请设置交易密码", text(hint, R.id.tvContent));
        hint.findViewById(R.id.btnPositive).performClick();
        EditPsdNewActivity set = next(pay, EditPsdNewActivity.class);
        setPassword(set, "123456");
        answer(pay, set);

        click(pay, R.id.btnSubmit);
        keys(pay, "123456");
        paid(pay);
        assertEquals(3, server.orderStatus(no));
        assertEquals(String.format("%.2f", 100 - order(pay).getPayMoney()), server.balance("13912000001"));
    }

    @Test
    public void changeTradePasswordAndTheOldOneIsRefused() {
        MainActivity main = login("13912000002");
        assertTrue(server.notifyPaid(topUp(main, "50")));
        WalletActivity wallet = wallet(main);
        clickText(wallet, "交易密码");
        setPassword(next(wallet, EditPsdNewActivity.class), "111111");

        wallet = wallet(main);
        clickText(wallet, "交易密码");
        EditPsdEditActivity edit = next(wallet, EditPsdEditActivity.class);
        click(edit, R.id.btnCode);
        waitUntil("the code", () -> "验证码发送成功".equals(lastToast()));
        type(edit, R.id.etCode, server.lastCode("13912000002"));
        type(edit, R.id.et1, "222222");
        type(edit, R.id.et2, "222222");
        clickText(edit, "提交");
        waitUntil("the change", edit::isFinishing);
        assertEquals("修改成功", lastToast());

        // the server refuses the old password: its message shows, the order and the balance stay
        PayActivity pay = bookService(main);
        waitUntil("the wallet", () -> text(pay, R.id.tvWallet).startsWith("余额"));
        click(pay, R.id.btnSubmit);
        keys(pay, "111111");
        waitUntil("the refusal", () -> "安全码错误".equals(lastToast()));
        stays(pay);
        assertEquals(0, server.orderStatus(order(pay).getOrderNo()));
        assertEquals("50.00", server.balance("13912000002"));

        click(pay, R.id.btnSubmit);
        keys(pay, "222222");
        paid(pay);
        assertEquals(3, server.orderStatus(order(pay).getOrderNo()));
    }

    @Test
    public void payWithWeChatOnlyWhenWeChatAnswersSuccess() {
        MainActivity main = login("13912000003");
        PayActivity pay = bookService(main);
        String no = order(pay).getOrderNo();
        waitUntil("the wallet", () -> text(pay, R.id.tvWallet).startsWith("余额"));
        click(pay, R.id.layout2);
        click(pay, R.id.btnSubmit);
        assertEquals("没有安装微信", lastToast());

        installWeChat();
        click(pay, R.id.btnSubmit);
        WXPayEntryActivity entry = weChatPay(pay);
        PlayWechatBean bean = (PlayWechatBean) entry.getIntent().getSerializableExtra("bean");
        assertEquals("wx" + no, bean.getPrepayid());
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        answer(pay, entry);
        stays(pay);
        assertEquals(0, server.orderStatus(no));

        click(pay, R.id.btnSubmit);
        entry = weChatPay(pay);
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        answer(pay, entry);
        paid(pay);
    }

    @Test
    public void payWithAlipayNeedsTheAlipayApp() {
        MainActivity main = login("13912000004");
        PayActivity pay = bookService(main);
        waitUntil("the wallet", () -> text(pay, R.id.tvWallet).startsWith("余额"));
        click(pay, R.id.layout3);
        click(pay, R.id.btnSubmit);
        assertEquals("没有安装支付宝", lastToast());
        stays(pay);
        assertEquals(0, server.orderStatus(order(pay).getOrderNo()));
    }

    @Test
    public void walletShowsBalancePointsAndLogAndOpensItsScreens() {
        MainActivity main = login("13912000005");
        assertTrue(server.notifyPaid(topUp(main, "88")));
        WalletActivity wallet = wallet(main);
        assertEquals("￥88.00", text(wallet, R.id.tvMoney));
        assertTrue(text(wallet, R.id.tvPoint).matches("当前积分\\d+个"));
        RecyclerView log = wallet.findViewById(R.id.recyclerView);
        layout(log);
        View row = log.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("钱包充值", text(row, R.id.tvTitle));
        assertEquals("+88.00", text(row, R.id.tvContent));

        clickText(wallet, "积分商城");
        assertEquals(IntegralGoodsActivity.class, next(wallet).getClass());
        clickText(wallet, "交易密码");
        assertEquals(EditPsdNewActivity.class, next(wallet).getClass());
        clickText(wallet, "充值");
        assertEquals(RechargeActivity.class, next(wallet).getClass());
    }

    @Test
    public void topUpCreditsOnlyWhenThePaymentIsConfirmed() {
        MainActivity main = login("13912000006");
        String no = topUp(main, "60");
        assertEquals("0.00", server.balance("13912000006"));
        assertTrue(server.notifyPaid(no));
        assertEquals("60.00", server.balance("13912000006"));
    }

    @Test
    public void topUpNeedsAnAmount() {
        MainActivity main = login("13912000007");
        WalletActivity wallet = wallet(main);
        clickText(wallet, "充值");
        RechargeActivity recharge = next(wallet, RechargeActivity.class);
        click(recharge, R.id.btnSubmit);
        assertEquals("请输入充值金额", lastToast());
        stays(recharge);
    }

    @Test
    public void setTradePasswordFromTheWallet() {
        MainActivity main = login("13912000008");
        WalletActivity wallet = wallet(main);
        clickText(wallet, "交易密码");
        EditPsdNewActivity set = next(wallet, EditPsdNewActivity.class);
        type(set, R.id.et1, "123456");
        clickText(set, "提交");
        assertEquals("请输入确认密码", lastToast());
        setPassword(set, "123456");
        assertEquals("修改成功,请牢记密码", lastToast());

        wallet = wallet(main);
        clickText(wallet, "交易密码");
        assertEquals(EditPsdEditActivity.class, next(wallet).getClass());
    }

    @Test
    public void maintenanceEntryReachesThePaymentScreen() {
        MainActivity main = login("13912000009");
        RecyclerView grid = tab(main, 0).findViewById(R.id.recyclerViewNav);
        layout(grid);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        MaintainActivity maintain = start(main, MaintainActivity.class);
        clickText(maintain, "立即预约");
        MaintainPayActivity order = next(maintain, MaintainPayActivity.class);
        clickText(order, "去支付");
        PayActivity pay = next(order, PayActivity.class);
        assertEquals("￥1.0", text(pay, R.id.tvPrice));
        waitUntil("the wallet", () -> "余额￥:0.00".equals(text(pay, R.id.tvWallet)));
    }

    // ---- the app's own ways in ----

    /** Stores tab → the first store → its first service → 提交订单 → the payment screen. */
    private static PayActivity bookService(MainActivity main) {
        View stores = tab(main, 1);
        RecyclerView list = stores.findViewById(R.id.recyclerView);
        waitUntil("the stores", () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() > 0);
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        StoreInfoActivity store = start(main, StoreInfoActivity.class);
        waitUntil("the store", () -> text(store, R.id.tvName).length() > 0);
        // A device's TabHost selects its first tab when it is added; Robolectric's waits to be told.
        ((FragmentTabHost) store.findViewById(R.id.fragmentTabHost)).setCurrentTab(0);
        advance(0);
        layout(store.getWindow().getDecorView());
        store.findViewById(R.id.btnContact).performClick();
        CarServiceAddOrderActivity add = next(store, CarServiceAddOrderActivity.class);
        click(add, R.id.btnSubmit);
        waitUntil("the payment screen", () -> shadowOf(add).peekNextStartedActivity() != null);
        return next(add, PayActivity.class);
    }

    /** Profile tab → 我的钱包, once the wallet has loaded. */
    private static WalletActivity wallet(MainActivity main) {
        tab(main, 3);
        MeFragment me = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MeFragment) me = (MeFragment) f;
        RecyclerView grid = me.getView().findViewById(R.id.recyclerView);
        layout(grid);
        java.util.List<NavBean> data = me.getMAdapter().getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getName().equals("我的钱包")) grid.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        WalletActivity wallet = start(main, WalletActivity.class);
        waitUntil("the wallet", () -> text(wallet, R.id.tvPoint).startsWith("当前积分"));
        return wallet;
    }

    /**
     * Wallet → 充值 → WeChat Pay, answered with success: the recharge's number, for the test to stand for
     * WeChat Pay notifying the server.
     */
    private static String topUp(MainActivity main, String amount) {
        WalletActivity wallet = wallet(main);
        clickText(wallet, "充值");
        RechargeActivity recharge = next(wallet, RechargeActivity.class);
        type(recharge, R.id.etInput, amount);
        installWeChat();
        click(recharge, R.id.btnSubmit);
        WXPayEntryActivity entry = weChatPay(recharge);
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        answer(recharge, entry);
        paid(recharge);
        return ((PlayWechatBean) entry.getIntent().getSerializableExtra("bean")).getPrepayid().substring(2);
    }

    private static void setPassword(EditPsdNewActivity set, String password) {
        type(set, R.id.et1, password);
        type(set, R.id.et2, password);
        clickText(set, "提交");
        waitUntil("the password", set::isFinishing);
    }

    /** Taps the six-digit pad the wallet payment shows. */
    private static void keys(PayActivity pay, String digits) {
        View pad = dialog(pay);
        for (char c : digits.toCharArray()) {
            pad.findViewById(pay.getResources().getIdentifier("tv" + c, "id", pay.getPackageName())).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The success of a payment: its message, then Main's orders tab. */
    private static void paid(Activity pay) {
        waitUntil("the payment", () -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals("支付成功", lastToast());
        Intent main = shadowOf(pay).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(2, main.getIntExtra("position", -1));
    }

    /** The screen is still open and opened nothing. */
    private static void stays(Activity a) {
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    private static OrderAddBean order(PayActivity pay) {
        return (OrderAddBean) pay.getIntent().getSerializableExtra("bean");
    }

    // ---- WeChat, as the phone and WeChat would act ----

    /** Puts a WeChat app on the phone, with the pay entry its open SDK looks up. */
    private static void installWeChat() {
        PackageInfo p = new PackageInfo();
        p.packageName = "com.tencent.mm";
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = p.packageName;
        p.applicationInfo.metaData = new Bundle();
        p.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    /** The pay entry the screen started once the prepay request answered; it sent its request to WeChat. */
    private static WXPayEntryActivity weChatPay(Activity from) {
        waitUntil("the WeChat prepay", () -> shadowOf(from).peekNextStartedActivity() != null);
        WXPayEntryActivity entry = next(from, WXPayEntryActivity.class);
        assertFalse(entry.isFinishing());
        Intent sent = shadowOf(entry).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        return entry;
    }

    /** WeChat's answer, delivered as WeChat delivers it: it starts the app's pay entry with a PayResp. */
    private static void weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle b = new Bundle();
        resp.toBundle(b);
        String content = "weixin://sendresp?appid=" + com.gallera.car.wxapi.WXEntryActivity.APP_ID;
        int version = 0x27000D00;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, "com.tencent.mm"));
        assertTrue(launch(WXPayEntryActivity.class, intent).isFinishing());
    }

    // ---- views ----

    /** The activity of class cls that from started, passing over others it started before (Main's permission ask). */
    private static <T extends Activity> T start(Activity from, Class<T> cls) {
        Intent i;
        do {
            i = shadowOf(from).getNextStartedActivity();
            if (i == null) i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("no " + cls.getSimpleName() + " started", i);
        } while (!cls.getName().equals(i.getComponent().getClassName()));
        return cls.cast(open(i));
    }

    private static View tab(MainActivity main, int index) {
        ViewPager pager = main.findViewById(R.id.viewPager);
        pager.setCurrentItem(index);
        advance(0);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** The content of the latest NiceDialog the activity shows. */
    private static View dialog(FragmentActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        View view = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseNiceDialog && ((BaseNiceDialog) f).getDialog() != null
                    && ((BaseNiceDialog) f).getDialog().isShowing()) view = f.getView();
        }
        assertNotNull("no dialog", view);
        return view;
    }

    /** Clicks the clickable view holding the text (buttons wired by android:onClick). */
    private static void clickText(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull("no " + text, v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        TextView v = root.findViewById(id);
        return v == null ? "" : v.getText().toString();
    }
}
