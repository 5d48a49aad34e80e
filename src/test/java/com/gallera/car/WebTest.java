package com.gallera.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.widget.ImageButton;

import com.gallera.car.base.APP;
import com.gallera.car.base.activity.PermissionActivity;
import com.gallera.car.base.activity.PhotoViewActivity;
import com.gallera.car.ui.h5.WebH5Activity;
import com.hyphenate.helpdesk.easeui.ui.ChatActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;

import me.iwf.photopicker.PhotoPickerActivity;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import wendu.webviewjavascriptbridge.WVJBWebView;

/** Web pages from the app's links, and the JS bridge handlers called as the page calls them. */
public class WebTest extends AppTest {

    /** From the start, with the location prompt declined: 常见问题 opens the server's page; the page hears there is no location. */
    @Test
    public void profileFaqOpensServerPage() {
        String tel = "13914000001";
        MainActivity main = signIn(startApp(), tel);
        answer(main, next(main, PermissionActivity.class));

        WebH5Activity web = openFrom(main, 3, R.id.recyclerView, 5);  // 常见问题
        assertEquals(server.baseUrl() + "web/changJianWenTi", shadowOf(webView(web)).getLastLoadedUrl());
        assertEquals(",,false", call(web, "getLocation", null));
    }

    /** getUserToken, getOrderNo, getLocation (the fix LocationService found) and copyInfo on an order's page. */
    @Test
    public void dataAnswers() throws Exception {
        MainActivity main = login("13914000002");
        // The user ordered on another device; a pull on the orders tab lists it, and its row opens the page.
        String token = APP.getInstance().getToken();
        String orderNo = new JSONObject(post("store/addOrder", "storeId", "s1", "servId", "sv11")).getJSONObject("data").getString("orderNo");
        View orders = tab(main, 2);
        ((SmartRefreshLayout) orders.findViewById(R.id.refreshLayout)).autoRefresh();
        waitUntil("the order", () -> items(orders) == 1);
        WebH5Activity web = openFrom(main, 2, R.id.recyclerView, 0);
        assertEquals(server.baseUrl() + "web/dingDanXiChe", shadowOf(webView(web)).getLastLoadedUrl());

        assertEquals(token, call(web, "getUserToken", null));
        assertEquals(orderNo, call(web, "getOrderNo", null));
        assertEquals("30.2741,120.1551,true", call(web, "getLocation", null));

        call(web, "copyInfo", orderNo);
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(orderNo, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", lastToast());

        // a page of another site that the user went on to gets no token
        shadowOf(webView(web)).pushEntryToHistory("https://elsewhere.example/page");
        assertEquals("", call(web, "getUserToken", null));
    }

    /** callPhone, showImagesDetail, goOnlineService, goOrderList, goHome, pageCanClose with the toolbar's back, finish. */
    @Test
    public void navigation() throws Exception {
        MainActivity main = login("13914000003");
        WebH5Activity web = openFrom(main, 0, R.id.recyclerViewNav, 2);  // 维修
        assertEquals(server.baseUrl() + "web/weiXiu", shadowOf(webView(web)).getLastLoadedUrl());

        call(web, "callPhone", "0571-88000001");
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("0571-88000001", dial.getData().getSchemeSpecificPart());

        call(web, "showImagesDetail", new JSONObject().put("index", 1)
                .put("images", new JSONArray().put(server.baseUrl() + "img/a.png").put(server.baseUrl() + "img/b.png")));
        assertTrue(screen(next(web, PhotoViewActivity.class)).contains("2/2"));

        call(web, "goOnlineService", null);
        assertTrue(screen(next(web, ChatActivity.class)).contains("客服：cus1\n在线客服暂不可用"));

        call(web, "goOrderList", null);
        Intent orders = shadowOf(web).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), orders.getComponent().getClassName());
        newIntent(main, orders);  // singleTask: the same Main
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());

        call(web, "goHome", null);
        Intent home = shadowOf(web).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // After a followed link the toolbar's back goes back in the page, until the page says it can close.
        shadowOf(webView(web)).pushEntryToHistory(server.baseUrl() + "web/weiXiu");
        shadowOf(webView(web)).pushEntryToHistory(server.baseUrl() + "web/weiXiu#step2");
        toolbarBack(web);
        assertFalse(web.isFinishing());
        assertFalse(webView(web).canGoBack());
        shadowOf(webView(web)).pushEntryToHistory(server.baseUrl() + "web/weiXiu#step2");
        call(web, "pageCanClose", "true");
        toolbarBack(web);
        assertTrue(web.isFinishing());

        WebH5Activity other = openFrom(main, 0, R.id.recyclerViewNav, 3);  // 年检
        call(other, "finish", null);
        assertTrue(other.isFinishing());
    }

    /** getLocalImagePicker: the storage permission, the picker, the upload to the upload host, the keys back to the page (none for none picked). */
    @Test
    public void imagePickerUploadsAndAnswersKeys() throws Exception {
        MainActivity main = login("13914000004");
        WebH5Activity web = openFrom(main, 0, R.id.recyclerViewNav, 4);  // 违章查询
        Object[] keys = {null};
        JSONObject imageCount = new JSONObject("{\"imageCount\":1,\"isCorp\":false}");
        // The system picker answers with nothing picked: the page hears an empty list.
        webView(web).callHandlerFromPage("getLocalImagePicker", imageCount, r -> keys[0] = r);
        allowStorage(web);
        PhotoPickerActivity none = next(web, PhotoPickerActivity.class);
        shadowOf(none).receiveResult(shadowOf(none).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        answer(web, none);
        waitUntil("the empty answer", () -> "[]".equals(keys[0]));

        keys[0] = null;
        webView(web).callHandlerFromPage("getLocalImagePicker", imageCount, r -> keys[0] = r);
        allowStorage(web);

        // The system picker answers with one image.
        PhotoPickerActivity picker = next(web, PhotoPickerActivity.class);
        Intent ask = shadowOf(picker).getNextStartedActivityForResult().intent;
        Uri image = Uri.parse("content://com.android.providers.media.documents/document/image%3A14");
        shadowOf(picker.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(Base64.decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==", 0)));
        shadowOf(picker).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(image));
        answer(web, picker);

        waitUntil("the uploaded keys", () -> keys[0] != null);
        JSONArray list = new JSONArray((String) keys[0]);
        assertEquals(1, list.length());
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "file/" + list.getString(0)).build()).execute()) {
            assertEquals(200, r.code());
            assertTrue(r.body().bytes().length > 0);
        }
    }

    // ---- helpers ----

    /** Shows Main's tab, then taps row pos of its list, which opens a web page. */
    private static WebH5Activity openFrom(MainActivity main, int tab, int listId, int pos) {
        waitUntil("the web links", () -> APP.getInstance().getWebUrlGson() != null);
        RecyclerView list = tab(main, tab).findViewById(listId);
        waitUntil("the list", () -> {
            layout(list);
            return list.findViewHolderForAdapterPosition(pos) != null;
        });
        row(list, pos).performClick();
        advance(0);
        return next(main, WebH5Activity.class);
    }

    private static WVJBWebView webView(Activity web) {
        return web.findViewById(R.id.webView);
    }

    /** Calls a handler as the page's WebViewJavascriptBridge.callHandler does; returns what it answered. */
    private static Object call(Activity web, String name, Object data) {
        Object[] answer = {null};
        assertTrue(webView(web).callHandlerFromPage(name, data, r -> answer[0] = r));
        advance(0);
        return answer[0];
    }

    private static void toolbarBack(Activity web) {
        Toolbar toolbar = web.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        advance(0);
    }
}
