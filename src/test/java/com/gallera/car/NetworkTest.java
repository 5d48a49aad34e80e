package com.gallera.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.gallera.car.ui.login.LoginActivity;
import com.gallera.car.ui.message.MessageHomeActivity;

import org.junit.Test;

/**
 * Issues 3 and 5: JsonConvert's errCode 1001 rule through MyOkGo, and the base screen's switch between its content
 * and its error view. (The login round trip, errCode 199 and 101 and CountDownButton run in AccountTest.)
 */
public class NetworkTest extends AppTest {

    @Test
    public void aLoginElsewhereVoidsTheTokenAndTheNextScreenSendsToLogin() throws Exception {
        String tel = "13930000002";
        MainActivity main = login(tel);

        // 我的 → 我的消息 shows its content once the server answers
        menu(main, "我的消息");
        MessageHomeActivity messages = next(main, MessageHomeActivity.class);
        waitUntil("the content", () -> screen(messages).contains("系统消息"));
        assertFalse(screen(messages).contains("加载失败，请稍后重试"));
        messages.finish();

        // the same phone logs in on another device: the server replaces the token
        post("common/getLoginCode", "tel", tel);
        post("common/loginByTel", "tel", tel, "code", server.lastCode(tel));

        // errCode 1001: the server's message, Login opens, and the screen shows its error view instead of its content
        menu(main, "我的消息");
        MessageHomeActivity again = next(main, MessageHomeActivity.class);
        waitUntil("the error view", () -> screen(again).contains("加载失败，请稍后重试"));
        assertFalse(screen(again).contains("系统消息"));
        assertEquals(LoginActivity.class, next(again).getClass());
        assertNotEquals(null, lastToast());
    }
}
