/*
 * Exercises the profile tab and the screens it opens. Each test first calls meTab, which logs in
 * with a number no other test uses and stores the MainActivity and the profile tab in main and me;
 * the tests and the menu helper use these. Tests open screens through menu entries, wait for
 * asynchronous replies, and check toasts and screen texts. Where a result lives only on the
 * server, they check the server field directly, as for sent feedback, or set it up directly, as
 * for collections through post.
 */
package com.gallera.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import com.bumptech.glide.Glide;
import com.gallera.car.base.APP;
import com.gallera.car.bean.UserInfoBean;
import com.gallera.car.service.UpdateService;
import com.gallera.car.ui.address.AddressAddActivity;
import com.gallera.car.ui.address.AddressListActivity;
import com.gallera.car.ui.me.AboutsActivity;
import com.gallera.car.ui.me.FeedbackActivity;
import com.gallera.car.ui.me.MyCollectionActivity;
import com.gallera.car.ui.me.UserInfoActivity;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.easeui.ui.ChatActivity;
import com.solnorix.hyenaupdate.HyenaUpdateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Map;

/** Jobs 39-45: the profile tab and what it opens. */
public class MeTest extends AppTest {
    /**
     * Set by meTab, which each test calls before using it.
     */
    private MainActivity main;
    /**
     * The profile tab's view, read for the shown name and phone.
     */
    private View me;

    @Test
    public void profileShowsInfoAndSavesNameAndNewAvatar() throws IOException {
        String tel = "13913390001";
        meTab(tel);
        UserInfoActivity info = userInfo(main);
        assertEquals(tel, text(info, R.id.tvTel));
        click(info, R.id.ivAvatar);
        // The avatar tap asks for an image, and pick answers it with the file.
        pick(info, image("avatar.png"));
        type(info, R.id.etName, "李明");
        click(info, R.id.btnSubmit);
        waitUntil("the profile saved", info::isFinishing);
        assertEquals("修改成功", lastToast());
        answer(main, info);
        waitUntil("the new name", () -> "李明".equals(text(me, R.id.tvName)));
        // Reopening the profile and reading its bean extra shows the avatar now points under the
        // server's file/ path, so the image was uploaded.
        UserInfoBean saved = (UserInfoBean) userInfo(main).getIntent().getSerializableExtra("bean");
        assertTrue(saved.getAvatar().startsWith(server.baseUrl() + "file/"));
    }

    @Test
    public void collectionsListStoresAndGoods() throws IOException {
        meTab("13913400001");
        // The collections are made straight through the API; a reply with errCode 0 means each
        // call succeeded.
        assertTrue(post("store/collectStore", "storeId", "s2").contains("\"errCode\":0"));
        assertTrue(post("specialMall/collectGoods", "goodsId", "g3").contains("\"errCode\":0"));
        menu(main, "我的收藏");
        MyCollectionActivity c = next(main, MyCollectionActivity.class);
        // The stores tab fills asynchronously, so the test waits for the store's name to appear.
        waitUntil("the stores tab", () -> screen(c).contains("城西快修店"));
        ((ViewPager) c.findViewById(R.id.viewPager)).setCurrentItem(1);
        waitUntil("the goods tab", () -> screen(c).contains("刹车片更换（前轮）"));
    }

    @Test
    public void addressesAddEditSetDefaultAndDelete() {
        meTab("13913410001");
        menu(main, "收货地址");
        AddressListActivity list = next(main, AddressListActivity.class);
        // The first address added becomes the default, as row 0's tvDefault shows below.
        addAddress(list, "王芳", "13800001111", "文三路1号", 0);
        addAddress(list, "赵强", "13800002222", "中山路8号", 1);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        assertEquals("赵强  13800002222", text(row(rv, 1), R.id.tvName));
        assertEquals("浙江省宁波市海曙区中山路8号", text(row(rv, 1), R.id.tvAddress));
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.tvDefault).getVisibility());

        // Setting the other row as default moves the mark: row 1 shows it and row 0's turns
        // INVISIBLE, not GONE.
        row(rv, 1).findViewById(R.id.tvDefaultFalse).performClick();
        waitUntil("the new default", () -> "设置默认地址成功".equals(lastToast()));
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.tvDefault).getVisibility());
        assertEquals(View.INVISIBLE, row(rv, 0).findViewById(R.id.tvDefault).getVisibility());

        row(rv, 1).findViewById(R.id.tvEdit).performClick();
        AddressAddActivity editDefault = next(list, AddressAddActivity.class);
        // The edit screen of the default address opens with its checkbox checked.
        assertTrue(((Checkable) editDefault.findViewById(R.id.cb)).isChecked());
        editDefault.finish();

        row(rv, 0).findViewById(R.id.tvEdit).performClick();
        AddressAddActivity edit = next(list, AddressAddActivity.class);
        assertEquals("13800001111", text(edit, R.id.etTel));
        assertFalse(((Checkable) edit.findViewById(R.id.cb)).isChecked());
        assertEquals("文三路1号", text(edit, R.id.etAddress));
        // Only the detail line changes; the region stays, so the saved row reads 浙江省杭州市西湖区 plus
        // the new detail.
        type(edit, R.id.etAddress, "文三路99号");
        click(edit, R.id.btnSubmit);
        waitUntil("the address saved", edit::isFinishing);
        answer(list, edit);
        // The row updates only after the edit screen's result reaches the list.
        waitUntil("the edited row", () -> "浙江省杭州市西湖区文三路99号".equals(text(row(rv, 0), R.id.tvAddress)));

        // A long press asks before deleting; the positive button confirms.
        row(rv, 1).performLongClick();
        dialogClick(R.id.btnPositive);
        waitUntil("the row deleted", () -> rv.getAdapter().getItemCount() == 1);
        list.finish();
        // Reopening the list shows the delete was stored, not only removed from the adapter.
        menu(main, "收货地址");
        AddressListActivity again = next(main, AddressListActivity.class);
        RecyclerView rv2 = again.findViewById(R.id.recyclerView);
        waitUntil("the list reloaded", () -> rv2.getAdapter().getItemCount() == 1);
        assertEquals("王芳  13800001111", text(row(rv2, 0), R.id.tvName));
    }

    @Test
    public void addressNeedsRegionNameTelAndDetail() {
        meTab("13913410002");
        menu(main, "收货地址");
        AddressListActivity list = next(main, AddressListActivity.class);
        click(list, R.id.btnSubmit);
        AddressAddActivity add = next(list, AddressAddActivity.class);
        click(add, R.id.btnSubmit);
        assertEquals("请选择省市县", lastToast());
        // 确定 does nothing while the chosen province's cities load, nor for a city without districts
        click(add, R.id.tvAddress);
        View d = dialog(R.id.pv1);
        waitUntil("the regions", () -> loaded(d));
        synchronized (server) {
            // The pb2 spinner must be seen visible before 确定 is clicked, so the click happens
            // while the cities load.
            scroll(d.findViewById(R.id.pv1), 3);
            waitUntil("the cities loading", () -> d.findViewById(R.id.pb2).getVisibility() == View.VISIBLE);
            click(d, R.id.btnPositive);
        }
        // The field stays empty after that click.
        assertEquals("", text(add, R.id.tvAddress));
        waitUntil("东莞市", () -> loaded(d));
        click(d, R.id.btnPositive);
        assertEquals("", text(add, R.id.tvAddress));
        // Cancelling closes the dialog, so region opens it again from its start.
        click(d, R.id.btnNegative);
        // Takes index 0 of wheel pv2 to get a complete region.
        region(add, R.id.tvAddress, R.id.pv2, 0);
        // Each submit reports the first field still missing, in the order region, name, phone,
        // detail.
        click(add, R.id.btnSubmit);
        assertEquals("请输入收货人姓名", lastToast());
        type(add, R.id.etUserName, "王芳");
        click(add, R.id.btnSubmit);
        assertEquals("请输入收货人电话", lastToast());
        type(add, R.id.etTel, "13800001111");
        click(add, R.id.btnSubmit);
        assertEquals("请输入详细地址", lastToast());
    }

    @Test
    public void feedbackSendsContentPhoneAndThreePhotos() throws IOException {
        String tel = "13913420001";
        meTab(tel);
        menu(main, "意见反馈");
        FeedbackActivity fb = next(main, FeedbackActivity.class);
        RecyclerView pics = fb.findViewById(R.id.recyclerViewAdd);
        ((ViewGroup) row(pics, 0)).getChildAt(0).performClick();
        pick(fb, image("p1.png"), image("p2.png"), image("p3.png"));
        assertEquals(3, pics.getAdapter().getItemCount());  // three photos, the add button gone
        type(fb, R.id.etInput, "洗车很干净");
        type(fb, R.id.etPhone, "13800003333");
        click(fb, R.id.btnSubmit);
        waitUntil("the feedback sent", fb::isFinishing);
        assertEquals("感谢您的反馈", lastToast());
        // What the server recorded for this account: one feedback with the typed content and phone
        // and three pictures.
        List<Map<String, Object>> sent = server.feedbacks(tel);
        assertEquals(1, sent.size());
        assertEquals("洗车很干净", sent.get(0).get("content"));
        assertEquals("13800003333", sent.get(0).get("tel"));
        assertEquals(3, ((List<?>) sent.get(0).get("pics")).size());
    }

    @Test
    public void feedbackNeedsContentAndPhone() {
        meTab("13913420002");
        menu(main, "意见反馈");
        FeedbackActivity fb = next(main, FeedbackActivity.class);
        click(fb, R.id.btnSubmit);
        assertEquals("输入反馈内容", lastToast());
        type(fb, R.id.etInput, "洗车很干净");
        click(fb, R.id.btnSubmit);
        assertEquals("输入手机号码", lastToast());
        // Neither failed submit sent anything.
        assertTrue(server.feedbacks("13913420002").isEmpty());
    }

    @Test
    public void aboutShowsContactAndOpensTheUpdate() {
        meTab("13913430001");
        // the installed app is older than the server's latest version (1.0.0)
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "0.9.0";
        menu(main, "关于我们");
        AboutsActivity about = next(main, AboutsActivity.class);
        waitUntil("the about page", () -> screen(about).contains("联系人：王经理"));
        assertTrue(screen(about).contains("微信：car_service_hz"));
        assertTrue(screen(about).contains("当前版本：V0.9.0"));
        // The button's label carries the server's latest version.
        assertEquals("更新 V1.0.0", text(about, R.id.btnVersionFirst));
        click(about, R.id.btnVersionFirst);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        // Robolectric records a started service without running it, so the service is built from
        // the captured intent and its start command is run by hand.
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        // The service opens the update screen.
        Activity update = next(about, HyenaUpdateActivity.class);
        assertTrue(screen(update).contains("新版本 V1.0.0"));
    }

    @Test
    public void clearCacheShowsGlideCacheSizeAndEmptiesIt() throws IOException {
        Glide.tearDown();  // Glide outlives each test's Application here, keeping the cache folder of an earlier one
        meTab("13913440001");
        File cache = Glide.getPhotoCacheDir(main);
        // setLength sizes the file without writing data: 5 * 1024 * 1024 / 2 = 2,621,440 bytes,
        // which is 2.5 MiB.
        try (RandomAccessFile f = new RandomAccessFile(new File(cache, "cached.0"), "rw")) {
            f.setLength(5 * 1024 * 1024 / 2);
        }
        menu(main, "清除缓存");
        View dialog = dialog(R.id.btnClear);
        // 2.5 MB of ours plus the few KB of pictures Glide cached from the tabs
        assertTrue(text(dialog, R.id.tv), text(dialog, R.id.tv).matches("当前缓存2\\.5\\dM"));
        click(dialog, R.id.btnClear);
        assertEquals("清除成功", lastToast());
        // The file is removed asynchronously, so the test waits for it to disappear.
        waitUntil("the cache emptied", () -> !new File(cache, "cached.0").exists());
        menu(main, "清除缓存");
        String after = text(dialog(R.id.btnClear), R.id.tv);
        // A few KB may be cached again once the tabs show pictures, hence the free last digit.
        assertTrue(after, after.matches("当前缓存0\\.0\\dM"));
    }

    @Test
    public void customerChatLogsInWithTheStoredAccount() {
        meTab("13913450001");
        ChatClient.getInstance().logout(true, null);  // the chat session has lapsed
        menu(main, "在线客服");
        Activity chat = next(main, ChatActivity.class);
        // With the session lapsed, the chat still opens logged in with the stored account, and its
        // first text names the agent.
        assertTrue(screen(chat).get(0).startsWith("客服：cus1"));
        assertTrue(ChatClient.getInstance().isLoggedInBefore());

        ChatClient.getInstance().logout(true, null);
        // With the stored account removed there is nothing to log in with, so a toast is shown and
        // no chat screen starts.
        APP.getInstance().getSPUtils().remove("easemobAccount");
        menu(main, "在线客服");
        assertEquals("im过期，请重新登录", lastToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // ---- helpers ----

    /** Logs in and opens the profile tab, which shows the user's phone once getMyInfo answers. */
    private void meTab(String tel) {
        main = login(tel);
        // The profile is tab index 3 of the main screen.
        me = tab(main, 3);
        // The tab has loaded once it shows the logged-in phone.
        waitUntil("the profile", () -> tel.equals(text(me, R.id.tvPhone)));
    }
}
