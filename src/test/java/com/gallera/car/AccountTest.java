/*
 * Drives the account flows through the app's real screens against the API server started by
 * AppTest: SMS code login and its input checks, QQ and WeChat login, binding a phone after a
 * social login, changing the phone and logging out. Each test starts the app with startApp and
 * follows each started activity with next, started or await. Outside apps are simulated by
 * installing their package info and feeding their answers back through qqAnswers and
 * weChatAnswers. Accounts that must already exist are created by bound, which posts to the server
 * directly.
 */
package com.gallera.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.gallera.car.base.APP;
import com.gallera.car.ui.login.BindTelActivity;
import com.gallera.car.ui.login.EditTelActivity1;
import com.gallera.car.ui.login.EditTelActivity2;
import com.gallera.car.ui.login.LoginActivity;
import com.gallera.car.ui.me.UserInfoActivity;
import com.gallera.car.wxapi.WXEntryActivity;
import com.hyphenate.chat.ChatClient;
import com.solnorix.heyna_qq.QQLoginActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;

/** Jobs 1-6: log in by SMS code, QQ and WeChat, bind a phone, change the phone, log out. */
public class AccountTest extends AppTest {

    @Test
    public void smsLogin() {
        // Each test uses its own number, because the server is started once per class and keeps
        // codes and balances per number.
        String tel = "13908010001";
        Activity login = startApp();
        type(login, R.id.etPhone, tel);
        click(login, R.id.btnCode);
        // The code request answers on a background thread; waitUntil pumps the main looper until
        // the toast appears.
        waitUntil("the code sent", () -> "验证码发送成功".equals(lastToast()));
        assertFalse(login.findViewById(R.id.btnCode).isEnabled());
        assertEquals("60秒", text(login, R.id.btnCode));

        String code = server.lastCode(tel);
        // Chooses a code certain to differ from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        type(login, R.id.etCode, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.btnLogin);
        waitUntil("the server's error", () -> "验证码错误".equals(lastToast()));
        assertNull(shadowOf(login).peekNextStartedActivity());

        type(login, R.id.etCode, code);
        click(login, R.id.btnLogin);
        await(login, MainActivity.class);
        assertFalse(APP.getInstance().getToken().isEmpty());
        assertTrue(APP.getInstance().getSPUtils().getString("easemobAccount").startsWith("car_"));
        assertTrue(ChatClient.getInstance().isLoggedInBefore());

        // the code button counts down, then can be used again
        advance(61_000);
        assertTrue(login.findViewById(R.id.btnCode).isEnabled());
        assertEquals("获取验证码", text(login, R.id.btnCode));
    }

    @Test
    public void loginNeedsPhoneAndCode() {
        String tel = "13908010002";
        Activity login = startApp();
        // No phone typed: the check happens locally with no request, so the toast can be read at
        // once.
        click(login, R.id.btnCode);
        assertEquals("请输入手机号", lastToast());
        type(login, R.id.etCode, "123456");
        click(login, R.id.btnLogin);
        assertEquals("请输入手机号", lastToast());
        type(login, R.id.etPhone, tel);
        type(login, R.id.etCode, "");
        click(login, R.id.btnLogin);
        assertEquals("请输入验证码", lastToast());
        // No code was ever requested for this number, proving the checks stopped before the
        // server.
        assertNull(server.lastCode(tel));
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertTrue(APP.getInstance().getToken().isEmpty());
    }

    @Test
    public void qqLogin() throws IOException {
        Activity login = startApp();
        // Bound before the click, so the login finds a phone for this openid and goes straight to
        // Main.
        bound("qqOpenId", "QQ0801", "13908010003");
        install("com.tencent.mobileqq");
        click(login, R.id.ivQQ);
        QQLoginActivity qq = next(login, QQLoginActivity.class);
        // The QQ answer's response JSON, carrying the openid bound above.
        qqAnswers(qq, Activity.RESULT_OK, new Intent().putExtra("response", "{\"openid\":\"QQ0801\","
                + "\"access_token\":\"t\",\"expires_in\":\"7776000\",\"nickname\":\"小明\",\"figureurl_qq_2\":\"\","
                + "\"gender\":\"男\",\"city\":\"杭州\"}"));
        assertEquals("QQ授权成功", lastToast());
        assertTrue(qq.isFinishing());
        answer(login, qq);
        await(login, MainActivity.class);
        assertFalse(APP.getInstance().getToken().isEmpty());
    }

    @Test
    public void qqCancelAndError() {
        Activity login = startApp();
        click(login, R.id.ivQQ);
        QQLoginActivity qq = next(login, QQLoginActivity.class);
        // Without the QQ app installed, the login activity reports failure and finishes at once.
        assertEquals("QQ授权失败", lastToast()); // no QQ app
        assertTrue(qq.isFinishing());

        install("com.tencent.mobileqq");
        click(login, R.id.ivQQ);
        qq = next(login, QQLoginActivity.class);
        qqAnswers(qq, Activity.RESULT_CANCELED, null);
        assertEquals("已取消QQ授权", lastToast());
        assertTrue(qq.isFinishing());

        click(login, R.id.ivQQ);
        qq = next(login, QQLoginActivity.class);
        // A cancel carrying error data counts as failure, not as a user cancel.
        qqAnswers(qq, Activity.RESULT_CANCELED, new Intent().putExtra("error_code", -1).putExtra("error_msg", "网络错误"));
        assertEquals("QQ授权失败", lastToast());
        answer(login, qq);
        assertTrue(APP.getInstance().getToken().isEmpty());
    }

    @Test
    public void weChatLogin() throws IOException {
        Activity login = startApp();
        click(login, R.id.ivWechat);
        WXEntryActivity wx = next(login, WXEntryActivity.class);
        assertEquals("没有安装微信", lastToast());
        assertTrue(wx.isFinishing());

        install("com.tencent.mm");
        // The openid the server gives for this code is bound first, so the later login with the
        // same code finds a phone.
        bound("wxOpenId", post("common/getWXOpenId", "code", "wxcode0801"), "13908010004");
        click(login, R.id.ivWechat);
        wx = next(login, WXEntryActivity.class);
        weChatAnswers(wx, "wxcode0801");
        answer(login, wx);
        await(login, MainActivity.class);
        assertFalse(APP.getInstance().getToken().isEmpty());
    }

    @Test
    public void bindPhoneAfterSocialLogin() {
        String tel = "13908010005";
        Activity login = startApp();
        install("com.tencent.mm");
        click(login, R.id.ivWechat);
        WXEntryActivity wx = next(login, WXEntryActivity.class);
        // A code with no bound phone, so the login continues to BindTelActivity.
        weChatAnswers(wx, "wxcode0802");
        answer(login, wx);
        Intent toBind = started(login, BindTelActivity.class);
        assertEquals("请绑定手机号", lastToast());
        // started only checks the intent; open builds the activity from it.
        BindTelActivity bind = (BindTelActivity) open(toBind);

        type(bind, R.id.etTel, tel);
        enterCode(bind, tel, R.id.btnSubmit);
        Intent toMain = started(bind, MainActivity.class);
        assertEquals("绑定手机号码成功", lastToast());
        open(toMain);
        assertFalse(APP.getInstance().getToken().isEmpty());
        // A 0.00 balance shows the server created an account for the bound number.
        assertEquals("0.00", server.balance(tel));
    }

    @Test
    public void changePhone() {
        String tel = "13908010006", newTel = "13908010007";
        UserInfoActivity info = userInfo(login(tel));
        click(info, R.id.tvTel);
        EditTelActivity1 step1 = next(info, EditTelActivity1.class);
        assertTrue(screen(step1).contains("您当前使用账号'" + tel + "'"));
        enterCode(step1, tel, R.id.btnSubmit);
        EditTelActivity2 step2 = await(step1, EditTelActivity2.class);

        type(step2, R.id.etTel, newTel);
        enterCode(step2, newTel, R.id.btnSubmit);
        waitUntil("step 2 closed", step2::isFinishing);
        assertEquals("绑定新号码成功", lastToast());
        // step2's result reaches step1, which then finishes with RESULT_OK.
        answer(step1, step2);
        assertTrue(step1.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(step1).getResultCode());
        // After the change the old number has no account and the new one has one.
        assertNull(server.balance(tel));
        assertEquals("0.00", server.balance(newTel));
    }

    @Test
    public void logOut() {
        UserInfoActivity info = userInfo(login("13908010008"));
        assertTrue(ChatClient.getInstance().isLoggedInBefore());
        // Checked immediately after the click, so logout clears the chat login and token without
        // waiting for a request.
        click(info, R.id.btnExit);
        assertFalse(ChatClient.getInstance().isLoggedInBefore());
        assertTrue(APP.getInstance().getToken().isEmpty());
        next(info, LoginActivity.class);
        assertEquals(LoginActivity.class, startApp().getClass());
    }

    /** The QQ app, started by the QQ SDK, answers. */
    private static void qqAnswers(QQLoginActivity qq, int resultCode, Intent data) {
        // Taking the started intent also removes it from the list; receiveResult delivers the
        // answer to onActivityResult and advance(0) runs what it posts.
        ShadowActivity.IntentForResult toQQ = shadowOf(qq).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", toQQ.intent.getPackage());
        shadowOf(qq).receiveResult(toQQ.intent, resultCode, data);
        advance(0);
    }

    /** WeChat, sent the auth request, starts the entry activity again with its answer. */
    private static void weChatAnswers(WXEntryActivity wx, String code) {
        assertEquals("com.tencent.mm", shadowOf(wx).getNextStartedActivity().getComponent().getPackageName());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "login";
        // WeChat answers by starting a new entry activity; it and the original one must both
        // finish.
        assertTrue(weChatAnswers(resp, WXEntryActivity.class).isFinishing());
        assertTrue(wx.isFinishing());
    }

    /** A user who bound this QQ/WeChat account earlier (on another phone), through the server's own API. */
    private static void bound(String key, String openId, String tel) throws IOException {
        // loginByTX needs a code the server has sent to tel, so one is requested first and read
        // back with lastCode.
        post("common/getBindTelCode", "tel", tel);
        post("common/loginByTX", key, openId, "tel", tel, "telCode", server.lastCode(tel));
    }
}
