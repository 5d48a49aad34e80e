package com.gallera.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.gallera.car.base.APP;
import com.gallera.car.ui.login.LoginActivity;
import com.gallera.car.ui.me.MeFragment;
import com.gallera.car.ui.message.MessageHomeActivity;

import org.junit.Test;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Issues 3 and 5: JsonConvert's errCode 1001 rule through MyOkGo, and the base screen's switch between its content
 * and its error view. (The login round trip, errCode 199 and 101 and CountDownButton run in AccountTest.)
 */
public class NetworkTest extends AppTest {

    @Test
    public void aLoginElsewhereVoidsTheTokenAndTheNextScreenSendsToLogin() throws Exception {
        String tel = "13930000002";
        MainActivity main = login(tel);
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(3);
        RecyclerView menu = meFragment(main).getView().findViewById(R.id.recyclerView);

        // 我的 → 我的消息 shows its content once the server answers
        clickRow(menu, "我的消息");
        MessageHomeActivity messages = next(main, MessageHomeActivity.class);
        waitUntil("the content", () -> screen(messages).contains("系统消息"));
        assertFalse(screen(messages).contains("加载失败，请稍后重试"));
        messages.finish();

        // the same phone logs in on another device: the server replaces the token
        OkHttpClient other = new OkHttpClient();
        other.newCall(new Request.Builder().url(server.baseUrl() + "api/common/getLoginCode?tel=" + tel).build()).execute().close();
        other.newCall(new Request.Builder().url(server.baseUrl() + "api/common/loginByTel")
                .post(new FormBody.Builder().add("tel", tel).add("code", server.lastCode(tel)).build()).build()).execute().close();

        // errCode 1001: the server's message, Login opens, and the screen shows its error view instead of its content
        clickRow(menu, "我的消息");
        MessageHomeActivity again = next(main, MessageHomeActivity.class);
        waitUntil("the error view", () -> screen(again).contains("加载失败，请稍后重试"));
        assertFalse(screen(again).contains("系统消息"));
        assertEquals(LoginActivity.class, next(again).getClass());
        assertNotEquals(null, lastToast());
    }

    private static Fragment meFragment(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) return f;
        }
        throw new AssertionError("no MeFragment");
    }

    private static void clickRow(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && name.equals(((TextView) holder.itemView.findViewById(R.id.tvName)).getText().toString())) {
                holder.itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }
}
