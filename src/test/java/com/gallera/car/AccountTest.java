package com.gallera.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Jobs 1-6: log in by SMS code, QQ and WeChat, bind a phone, change the phone, log out. */
public class AccountTest extends AppTest {

    @Test
    public void smsLogin() {
        String tel = "13908010001";
        Activity login = startApp();
        type(login, R.id.etPhone, tel);
        click(login, R.id.btnCode);
        waitUntil("the code sent", () -> "验证码发送成功".equals(lastToast()));
        assertFalse(login.findViewById(R.id.btnCode).isEnabled());
        assertEquals("60秒", ((TextView) login.findViewById(R.id.btnCode)).getText().toString());

        String code = server.lastCode(tel);
        type(login, R.id.etCode, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.btnLogin);
        waitUntil("the server's error", () -> "验证码错误".equals(lastToast()));
        assertNull(shadowOf(login).peekNextStartedActivity());

        type(login, R.id.etCode, code);
        click(login, R.id.btnLogin);
        waitUntil("Main", () -> shadowOf(login).peekNextStartedActivity() != null);
        next(login, MainActivity.class);
        assertFalse(APP.getInstance().getToken().isEmpty());
        assertTrue(APP.getInstance().getSPUtils().getString("easemobAccount").startsWith("car_"));
        assertTrue(ChatClient.getInstance().isLoggedInBefore());

        // the code button counts down, then can be used again
        advance(61_000);
        assertTrue(login.findViewById(R.id.btnCode).isEnabled());
        assertEquals("获取验证码", ((TextView) login.findViewById(R.id.btnCode)).getText().toString());
    }

    @Test
    public void loginNeedsPhoneAndCode() {
        String tel = "13908010002";
        Activity login = startApp();
        click(login, R.id.btnCode);
        assertEquals("请输入手机号", lastToast());
        type(login, R.id.etCode, "123456");
        click(login, R.id.btnLogin);
        assertEquals("请输入手机号", lastToast());
        type(login, R.id.etPhone, tel);
        type(login, R.id.etCode, "");
        click(login, R.id.btnLogin);
        assertEquals("请输入验证码", lastToast());
        assertNull(server.lastCode(tel));
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertTrue(APP.getInstance().getToken().isEmpty());
    }

    @Test
    public void qqLogin() throws IOException {
        Activity login = startApp();
        bound("qqOpenId", "QQ0801", "13908010003");
        installed("com.tencent.mobileqq");
        click(login, R.id.ivQQ);
        QQLoginActivity qq = next(login, QQLoginActivity.class);
        qqAnswers(qq, Activity.RESULT_OK, new Intent().putExtra("response", "{\"openid\":\"QQ0801\","
                + "\"access_token\":\"t\",\"expires_in\":\"7776000\",\"nickname\":\"小明\",\"figureurl_qq_2\":\"\","
                + "\"gender\":\"男\",\"city\":\"杭州\"}"));
        assertEquals("QQ授权成功", lastToast());
        assertTrue(qq.isFinishing());
        answer(login, qq);
        waitUntil("Main", () -> shadowOf(login).peekNextStartedActivity() != null);
        next(login, MainActivity.class);
        assertFalse(APP.getInstance().getToken().isEmpty());
    }

    @Test
    public void qqCancelAndError() {
        Activity login = startApp();
        click(login, R.id.ivQQ);
        QQLoginActivity qq = next(login, QQLoginActivity.class);
        assertEquals("QQ授权失败", lastToast()); // no QQ app
        assertTrue(qq.isFinishing());

        installed("com.tencent.mobileqq");
        click(login, R.id.ivQQ);
        qq = next(login, QQLoginActivity.class);
        qqAnswers(qq, Activity.RESULT_CANCELED, null);
        assertEquals("已取消QQ授权", lastToast());
        assertTrue(qq.isFinishing());

        click(login, R.id.ivQQ);
        qq = next(login, QQLoginActivity.class);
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

        installed("com.tencent.mm");
        bound("wxOpenId", wxOpenId("wxcode0801"), "13908010004");
        click(login, R.id.ivWechat);
        wx = next(login, WXEntryActivity.class);
        weChatAnswers(wx, "wxcode0801");
        answer(login, wx);
        waitUntil("Main", () -> shadowOf(login).peekNextStartedActivity() != null);
        next(login, MainActivity.class);
        assertFalse(APP.getInstance().getToken().isEmpty());
    }

    @Test
    public void bindPhoneAfterSocialLogin() {
        String tel = "13908010005";
        Activity login = startApp();
        installed("com.tencent.mm");
        click(login, R.id.ivWechat);
        WXEntryActivity wx = next(login, WXEntryActivity.class);
        weChatAnswers(wx, "wxcode0802");
        answer(login, wx);
        waitUntil("the bind screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("请绑定手机号", lastToast());
        BindTelActivity bind = next(login, BindTelActivity.class);

        type(bind, R.id.etTel, tel);
        click(bind, R.id.btnCode);
        waitUntil("the bind code", () -> server.lastCode(tel) != null);
        type(bind, R.id.etCode, server.lastCode(tel));
        click(bind, R.id.btnSubmit);
        waitUntil("Main", () -> shadowOf(bind).peekNextStartedActivity() != null);
        assertEquals("绑定手机号码成功", lastToast());
        next(bind, MainActivity.class);
        assertFalse(APP.getInstance().getToken().isEmpty());
        assertEquals("0.00", server.balance(tel));
    }

    @Test
    public void changePhone() {
        String tel = "13908010006", newTel = "13908010007";
        UserInfoActivity info = userInfo(login(tel));
        click(info, R.id.tvTel);
        EditTelActivity1 step1 = next(info, EditTelActivity1.class);
        assertTrue(screen(step1).contains("您当前使用账号'" + tel + "'"));
        click(step1, R.id.btnCode);
        waitUntil("the old phone's code", () -> server.lastCode(tel) != null);
        type(step1, R.id.etCode, server.lastCode(tel));
        click(step1, R.id.btnSubmit);
        waitUntil("step 2", () -> shadowOf(step1).peekNextStartedActivity() != null);
        EditTelActivity2 step2 = next(step1, EditTelActivity2.class);

        type(step2, R.id.etTel, newTel);
        click(step2, R.id.btnCode);
        waitUntil("the new phone's code", () -> server.lastCode(newTel) != null);
        type(step2, R.id.etCode, server.lastCode(newTel));
        click(step2, R.id.btnSubmit);
        waitUntil("step 2 closed", step2::isFinishing);
        assertEquals("绑定新号码成功", lastToast());
        answer(step1, step2);
        assertTrue(step1.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(step1).getResultCode());
        assertNull(server.balance(tel));
        assertEquals("0.00", server.balance(newTel));
    }

    @Test
    public void logOut() {
        UserInfoActivity info = userInfo(login("13908010008"));
        assertTrue(ChatClient.getInstance().isLoggedInBefore());
        click(info, R.id.btnExit);
        assertFalse(ChatClient.getInstance().isLoggedInBefore());
        assertTrue(APP.getInstance().getToken().isEmpty());
        next(info, LoginActivity.class);
        assertEquals(LoginActivity.class, startApp().getClass());
    }

    /** Main's profile tab, then its edit button (once the profile has loaded). */
    private static UserInfoActivity userInfo(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(3);
        waitUntil("the profile", () -> ((TextView) main.findViewById(R.id.tvPhone)).getText().length() > 0);
        click(main, R.id.btnEdit);
        return next(main, UserInfoActivity.class);
    }

    /** Makes an app "installed" on this phone. */
    private static void installed(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The QQ app, started by the QQ SDK, answers. */
    private static void qqAnswers(QQLoginActivity qq, int resultCode, Intent data) {
        ShadowActivity.IntentForResult toQQ = shadowOf(qq).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", toQQ.intent.getPackage());
        shadowOf(qq).receiveResult(toQQ.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** WeChat, sent the auth request, starts the entry activity again with its answer. */
    private static void weChatAnswers(WXEntryActivity wx, String code) {
        assertEquals("com.tencent.mm", shadowOf(wx).getNextStartedActivity().getComponent().getPackageName());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "login";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=" + WXEntryActivity.APP_ID;
        int sdkVersion = 0x27000D00;
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        extras.putString("_mmessage_content", content);
        extras.putInt("_mmessage_sdkVersion", sdkVersion);
        extras.putString("_mmessage_appPackage", "com.tencent.mm");
        extras.putByteArray("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
        Activity fromWeChat = launch(WXEntryActivity.class, new Intent(wx, WXEntryActivity.class).putExtras(extras));
        assertTrue(fromWeChat.isFinishing());
        assertTrue(wx.isFinishing());
    }

    /** A user who bound this QQ/WeChat account earlier (on another phone), through the server's own API. */
    private static void bound(String key, String openId, String tel) throws IOException {
        post("common/getBindTelCode", new FormBody.Builder().add("tel", tel).build());
        post("common/loginByTX", new FormBody.Builder().add(key, openId).add("tel", tel)
                .add("telCode", server.lastCode(tel)).build());
    }

    private static String wxOpenId(String code) throws IOException {
        return post("common/getWXOpenId", new FormBody.Builder().add("code", code).build());
    }

    private static String post(String endpoint, FormBody body) throws IOException {
        String url = System.getProperty("car.api.base") + endpoint;
        return new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).execute().body().string();
    }
}
