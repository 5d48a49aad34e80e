/*
 * Covers every way this app pays: the wallet with its six-digit trade password, WeChat Pay through
 * a simulated WeChat app, and Alipay's missing-app refusal, plus the wallet, top up, trade
 * password screens and the maintenance entry. The helpers at the end chain: topUp drives a WeChat
 * recharge and returns the order number that server.notifyPaid needs, so a balance rises only
 * after that notify; weChatPay and weChatAnswers stand for WeChat's side of a payment, and paid
 * and stays state the two outcomes a pay screen can have. Each test logs in with its own number,
 * so balances and passwords start at zero and unset.
 */
package com.gallera.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.gallera.car.bean.play.PlayWechatBean;
import com.gallera.car.ui.home.MaintainActivity;
import com.gallera.car.ui.home.MaintainPayActivity;
import com.gallera.car.ui.home.PayActivity;
import com.gallera.car.ui.integral.IntegralGoodsActivity;
import com.gallera.car.ui.me.EditPsdEditActivity;
import com.gallera.car.ui.me.EditPsdNewActivity;
import com.gallera.car.ui.me.RechargeActivity;
import com.gallera.car.ui.me.WalletActivity;
import com.gallera.car.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;

/** Issue 12: pay by wallet, WeChat or Alipay; the wallet, top up, the trade password; the maintenance screens. */
public class PayTest extends AppTest {

    @Test
    public void payFromWalletSetsThePasswordFirst() {
        MainActivity main = login("13912000001");
        // The wallet payment below needs a balance, and a recharge credits it only when the server
        // is notified.
        assertTrue(server.notifyPaid(topUp(main, "100")));
        PayActivity pay = (PayActivity) open(bookService(main));
        String no = order(pay.getIntent()).getOrderNo();
        // The balance is shown to two decimals after the label, so 100 reads 100.00.
        waitUntil("the balance", () -> "余额￥:100.00".equals(text(pay, R.id.tvWallet)));

        click(pay, R.id.btnSubmit);
        // With no trade password set, the first submit shows this dialog instead of the key pad.
        assertEquals("您未设置交易密码，请设置交易密码", text(dialog(R.id.tvContent), R.id.tvContent));
        dialogClick(R.id.btnPositive);
        EditPsdNewActivity set = next(pay, EditPsdNewActivity.class);
        setPassword(set, "123456");
        // Returns the password screen's result to the pay screen, which stays open for the second
        // submit.
        answer(pay, set);

        click(pay, R.id.btnSubmit);
        keys(pay, "123456");
        paid(pay);
        assertEquals(3, server.orderStatus(no));
        // The balance falls by the order's pay money and is compared as a two-decimal string; a
        // pay money of 25.0 would leave 75.00.
        assertEquals(String.format("%.2f", 100 - order(pay.getIntent()).getPayMoney()), server.balance("13912000001"));
    }

    @Test
    public void changeTradePasswordAndTheOldOneIsRefused() {
        MainActivity main = login("13912000002");
        assertTrue(server.notifyPaid(topUp(main, "50")));
        WalletActivity wallet = wallet(main);
        clickText(wallet, "交易密码");
        // Sets 111111 first; once a password exists, 交易密码 opens the edit screen instead.
        setPassword(next(wallet, EditPsdNewActivity.class), "111111");

        wallet = wallet(main);
        clickText(wallet, "交易密码");
        EditPsdEditActivity edit = next(wallet, EditPsdEditActivity.class);
        click(edit, R.id.btnCode);
        // The edit screen needs a code sent to the phone; the server's last code for the number is
        // typed in next.
        waitUntil("the code", () -> "验证码发送成功".equals(lastToast()));
        type(edit, R.id.etCode, server.lastCode("13912000002"));
        type(edit, R.id.et1, "222222");
        type(edit, R.id.et2, "222223");
        clickText(edit, "提交");
        // The mismatch is caught on the screen before anything is sent.
        assertEquals("两次输入的密码不一致", lastToast());
        type(edit, R.id.et2, "222222");
        clickText(edit, "提交");
        waitUntil("the change", edit::isFinishing);
        assertEquals("修改成功", lastToast());

        // the server refuses the old password: its message shows, the order and the balance stay
        PayActivity pay = (PayActivity) open(bookService(main));
        waitUntil("the wallet", () -> text(pay, R.id.tvWallet).startsWith("余额"));
        click(pay, R.id.btnSubmit);
        keys(pay, "111111");
        waitUntil("the refusal", () -> "安全码错误".equals(lastToast()));
        stays(pay);
        // The refusal leaves the order unpaid and the 50.00 balance untouched.
        assertEquals(0, server.orderStatus(order(pay.getIntent()).getOrderNo()));
        assertEquals("50.00", server.balance("13912000002"));

        // The pad is opened again and the new password pays from the same screen.
        click(pay, R.id.btnSubmit);
        keys(pay, "222222");
        paid(pay);
        assertEquals(3, server.orderStatus(order(pay.getIntent()).getOrderNo()));
    }

    @Test
    public void payWithWeChatOnlyWhenWeChatAnswersSuccess() {
        MainActivity main = login("13912000003");
        PayActivity pay = (PayActivity) open(bookService(main));
        String no = order(pay.getIntent()).getOrderNo();
        waitUntil("the wallet", () -> text(pay, R.id.tvWallet).startsWith("余额"));
        // layout2 selects WeChat Pay on the pay screen.
        click(pay, R.id.layout2);
        click(pay, R.id.btnSubmit);
        // Without the WeChat package the screen refuses at once with a message.
        assertEquals("没有安装微信", lastToast());

        install("com.tencent.mm");
        click(pay, R.id.btnSubmit);
        WXPayEntryActivity entry = weChatPay(pay);
        PlayWechatBean bean = (PlayWechatBean) entry.getIntent().getSerializableExtra("bean");
        // The prepay id is wx followed by the order number; topUp relies on this to recover a
        // recharge's number.
        assertEquals("wx" + no, bean.getPrepayid());
        // A cancel from WeChat must leave the screen open and the order unpaid.
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        answer(pay, entry);
        stays(pay);
        assertEquals(0, server.orderStatus(no));

        // Only WeChat's ERR_OK on the second try leads to the success path.
        click(pay, R.id.btnSubmit);
        entry = weChatPay(pay);
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        answer(pay, entry);
        paid(pay);
    }

    @Test
    public void payWithAlipayNeedsTheAlipayApp() {
        MainActivity main = login("13912000004");
        PayActivity pay = (PayActivity) open(bookService(main));
        waitUntil("the wallet", () -> text(pay, R.id.tvWallet).startsWith("余额"));
        // layout3 selects Alipay, and with no Alipay app the screen refuses and stays.
        click(pay, R.id.layout3);
        click(pay, R.id.btnSubmit);
        assertEquals("没有安装支付宝", lastToast());
        stays(pay);
        assertEquals(0, server.orderStatus(order(pay.getIntent()).getOrderNo()));
    }

    @Test
    public void walletShowsBalancePointsAndLogAndOpensItsScreens() {
        MainActivity main = login("13912000005");
        assertTrue(server.notifyPaid(topUp(main, "88")));
        WalletActivity wallet = wallet(main);
        // The 88 top up shows as the balance and as the first log row, +88.00 under 钱包充值.
        assertEquals("￥88.00", text(wallet, R.id.tvMoney));
        // Only the shape of the points text is checked, any number of points.
        assertTrue(text(wallet, R.id.tvPoint).matches("当前积分\\d+个"));
        View row = row(wallet.findViewById(R.id.recyclerView), 0);
        assertEquals("钱包充值", text(row, R.id.tvTitle));
        assertEquals("+88.00", text(row, R.id.tvContent));

        clickText(wallet, "积分商城");
        // Each link is checked by the screen it starts, one tap after another from the same
        // wallet.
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
        // Finishing the recharge on the phone credits nothing; the balance moves from 0.00 to
        // 60.00 only on the notify.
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
        // An empty amount is refused with a message, and the screen opens nothing.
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
        // The checks run in order: a missing confirmation is reported before a mismatch.
        assertEquals("请输入确认密码", lastToast());
        type(set, R.id.et2, "654321");
        clickText(set, "提交");
        assertEquals("两次输入的密码不一致", lastToast());
        setPassword(set, "123456");
        assertEquals("修改成功,请牢记密码", lastToast());

        wallet = wallet(main);
        clickText(wallet, "交易密码");
        // After a password is set, the wallet's 交易密码 opens the edit screen, not the set screen.
        assertEquals(EditPsdEditActivity.class, next(wallet).getClass());
    }

    @Test
    public void maintenanceEntryReachesThePaymentScreen() {
        MainActivity main = login("13912000009");
        // Home entry index 1 opens the maintenance screen.
        nav(main, 1);
        MaintainActivity maintain = next(main, MaintainActivity.class);
        clickText(maintain, "立即预约");
        MaintainPayActivity order = next(maintain, MaintainPayActivity.class);
        clickText(order, "去支付");
        PayActivity pay = next(order, PayActivity.class);
        assertEquals("￥1.0", text(pay, R.id.tvPrice));
        // The pay screen shows the price at once, but the balance only once its request answers;
        // this account has no top up, so it is 0.00.
        waitUntil("the wallet", () -> "余额￥:0.00".equals(text(pay, R.id.tvWallet)));
    }

    // ---- the app's own ways in ----

    /** Profile tab → 我的钱包, once the wallet has loaded. */
    private static WalletActivity wallet(MainActivity main) {
        menu(main, "我的钱包");
        WalletActivity wallet = next(main, WalletActivity.class);
        // tvPoint gets its text only once the wallet's data has loaded, so polling on it tells the
        // helper the screen is ready.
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
        // WeChat is installed each time so the recharge never stops at the missing-app message.
        install("com.tencent.mm");
        click(recharge, R.id.btnSubmit);
        WXPayEntryActivity entry = weChatPay(recharge);
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        answer(recharge, entry);
        paid(recharge);
        // Strips the wx prefix from the prepay id, so wx followed by the number gives back the
        // recharge's number.
        return ((PlayWechatBean) entry.getIntent().getSerializableExtra("bean")).getPrepayid().substring(2);
    }

    private static void setPassword(EditPsdNewActivity set, String password) {
        type(set, R.id.et1, password);
        type(set, R.id.et2, password);
        clickText(set, "提交");
        // The set screen finishes only after the server accepts the password.
        waitUntil("the password", set::isFinishing);
    }

    /** Taps the six-digit pad the wallet payment shows. */
    private static void keys(PayActivity pay, String digits) {
        View pad = dialog(R.id.tvInput);
        for (char c : digits.toCharArray()) {
            // Each digit maps to a key id by name, so 1 finds tv1; the ids are looked up through
            // the app's resources.
            pad.findViewById(pay.getResources().getIdentifier("tv" + c, "id", pay.getPackageName())).performClick();
        }
        advance(0);
    }

    /** The success of a payment: its message, then Main's orders tab. */
    private static void paid(Activity pay) {
        Intent main = started(pay, MainActivity.class);
        assertEquals("支付成功", lastToast());
        // A success starts Main at position 2, the orders tab, after the 支付成功 message.
        assertEquals(2, main.getIntExtra("position", -1));
    }

    /** The screen is still open and opened nothing. */
    private static void stays(Activity a) {
        assertFalse(a.isFinishing());
        // A screen that stays has not finished and has started no other activity.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** The pay entry the screen started once the prepay request answered; it sent its request to WeChat. */
    private static WXPayEntryActivity weChatPay(Activity from) {
        WXPayEntryActivity entry = await(from, WXPayEntryActivity.class);
        // The entry must still be open, waiting for WeChat's answer, and its next start must be
        // aimed at the WeChat package.
        assertFalse(entry.isFinishing());
        Intent sent = shadowOf(entry).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        return entry;
    }

    /** WeChat's answer to the payment: a PayResp to the app's pay entry, which closes at once. */
    private static void weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // The entry closes as soon as it takes WeChat's answer, whatever the error code.
        assertTrue(weChatAnswers(resp, WXPayEntryActivity.class).isFinishing());
    }
}
