package com.gallera.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallera.car.base.APP;
import com.gallera.car.base.activity.PermissionActivity;
import com.gallera.car.bean.NavBean;
import com.gallera.car.bean.UserInfoBean;
import com.gallera.car.service.UpdateService;
import com.gallera.car.ui.address.AddressAddActivity;
import com.gallera.car.ui.address.AddressListActivity;
import com.gallera.car.ui.me.AboutsActivity;
import com.gallera.car.ui.me.FeedbackActivity;
import com.gallera.car.ui.me.MeFragment;
import com.gallera.car.ui.me.MyCollectionActivity;
import com.gallera.car.ui.me.UserInfoActivity;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.easeui.ui.ChatActivity;
import com.othershe.nicedialog.BaseNiceDialog;
import com.solnorix.hyenaupdate.HyenaUpdateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import me.iwf.photopicker.PhotoPickerActivity;

/** Jobs 39-45: the profile tab and what it opens. */
public class MeTest extends AppTest {
    private MainActivity main;
    private MeFragment me;

    @Test
    public void profileShowsInfoAndSavesNameAndNewAvatar() throws IOException {
        String tel = "13913390001";
        meTab(tel);
        UserInfoActivity info = edit();
        assertEquals(tel, text(info, R.id.tvTel));
        click(info, R.id.ivAvatar);
        pick(info, image("avatar.png"));
        type(info, R.id.etName, "李明");
        click(info, R.id.btnSubmit);
        waitUntil("the profile saved", info::isFinishing);
        assertEquals("修改成功", lastToast());
        answer(main, info);
        waitUntil("the new name", () -> "李明".equals(text(me.getView(), R.id.tvName)));
        UserInfoBean saved = (UserInfoBean) edit().getIntent().getSerializableExtra("bean");
        assertTrue(saved.getAvatar().startsWith(server.baseUrl() + "file/"));
    }

    @Test
    public void collectionsListStoresAndGoods() throws IOException {
        meTab("13913400001");
        post("store/collectStore", "storeId", "s2");
        post("specialMall/collectGoods", "goodsId", "g3");
        menu("我的收藏");
        MyCollectionActivity c = next(main, MyCollectionActivity.class);
        waitUntil("the stores tab", () -> screen(c).contains("城西快修店"));
        ((ViewPager) c.findViewById(R.id.viewPager)).setCurrentItem(1);
        waitUntil("the goods tab", () -> screen(c).contains("刹车片更换（前轮）"));
    }

    @Test
    public void addressesAddEditSetDefaultAndDelete() {
        meTab("13913410001");
        menu("收货地址");
        AddressListActivity list = next(main, AddressListActivity.class);
        addAddress(list, "王芳", "13800001111", "文三路1号", 0);
        addAddress(list, "赵强", "13800002222", "中山路8号", 1);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        assertEquals("赵强  13800002222", text(row(rv, 1), R.id.tvName));
        assertEquals("浙江省宁波市海曙区中山路8号", text(row(rv, 1), R.id.tvAddress));
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.tvDefault).getVisibility());

        row(rv, 1).findViewById(R.id.tvDefaultFalse).performClick();
        waitUntil("the new default", () -> "设置默认地址成功".equals(lastToast()));
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.tvDefault).getVisibility());
        assertEquals(View.INVISIBLE, row(rv, 0).findViewById(R.id.tvDefault).getVisibility());

        row(rv, 0).findViewById(R.id.tvEdit).performClick();
        AddressAddActivity edit = next(list, AddressAddActivity.class);
        assertEquals("13800001111", text(edit, R.id.etTel));
        assertEquals("文三路1号", text(edit, R.id.etAddress));
        type(edit, R.id.etAddress, "文三路99号");
        click(edit, R.id.btnSubmit);
        waitUntil("the address saved", edit::isFinishing);
        answer(list, edit);
        waitUntil("the edited row", () -> "浙江省杭州市西湖区文三路99号".equals(text(row(rv, 0), R.id.tvAddress)));

        row(rv, 1).performLongClick();
        click(dialog(list.getSupportFragmentManager()), R.id.btnPositive);
        waitUntil("the row deleted", () -> rv.getAdapter().getItemCount() == 1);
        list.finish();
        menu("收货地址");
        AddressListActivity again = next(main, AddressListActivity.class);
        RecyclerView rv2 = again.findViewById(R.id.recyclerView);
        waitUntil("the list reloaded", () -> rv2.getAdapter().getItemCount() == 1);
        assertEquals("王芳  13800001111", text(row(rv2, 0), R.id.tvName));
    }

    @Test
    public void addressNeedsRegionNameTelAndDetail() {
        meTab("13913410002");
        menu("收货地址");
        AddressListActivity list = next(main, AddressListActivity.class);
        click(list, R.id.btnSubmit);
        AddressAddActivity add = next(list, AddressAddActivity.class);
        click(add, R.id.btnSubmit);
        assertEquals("请选择省市县", lastToast());
        region(add, 0);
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
        menu("意见反馈");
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
        List<Map<String, Object>> sent = server.feedbacks(tel);
        assertEquals(1, sent.size());
        assertEquals("洗车很干净", sent.get(0).get("content"));
        assertEquals("13800003333", sent.get(0).get("tel"));
        assertEquals(3, ((List<?>) sent.get(0).get("pics")).size());
    }

    @Test
    public void feedbackNeedsContentAndPhone() {
        meTab("13913420002");
        menu("意见反馈");
        FeedbackActivity fb = next(main, FeedbackActivity.class);
        click(fb, R.id.btnSubmit);
        assertEquals("输入反馈内容", lastToast());
        type(fb, R.id.etInput, "洗车很干净");
        click(fb, R.id.btnSubmit);
        assertEquals("输入手机号码", lastToast());
        assertTrue(server.feedbacks("13913420002").isEmpty());
    }

    @Test
    public void aboutShowsContactAndOpensTheUpdate() {
        meTab("13913430001");
        // the installed app is older than the server's latest version (1.0.0)
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "0.9.0";
        menu("关于我们");
        AboutsActivity about = next(main, AboutsActivity.class);
        waitUntil("the about page", () -> screen(about).contains("联系人：王经理"));
        assertTrue(screen(about).contains("微信：car_service_hz"));
        assertTrue(screen(about).contains("当前版本：V0.9.0"));
        assertEquals("更新 V1.0.0", text(about, R.id.btnVersionFirst));
        click(about, R.id.btnVersionFirst);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        Activity update = next(about, HyenaUpdateActivity.class);
        assertTrue(screen(update).contains("新版本 V1.0.0"));
    }

    @Test
    public void clearCacheShowsGlideCacheSizeAndEmptiesIt() throws IOException {
        Glide.tearDown();  // Glide outlives each test's Application here, keeping the cache folder of an earlier one
        meTab("13913440001");
        File cache = Glide.getPhotoCacheDir(main);
        try (RandomAccessFile f = new RandomAccessFile(new File(cache, "cached.0"), "rw")) {
            f.setLength(5 * 1024 * 1024 / 2);
        }
        menu("清除缓存");
        View dialog = dialog(me.getChildFragmentManager());
        // 2.5 MB of ours plus the few KB of pictures Glide cached from the tabs
        assertTrue(text(dialog, R.id.tv), text(dialog, R.id.tv).matches("当前缓存2\\.5\\dM"));
        click(dialog, R.id.btnClear);
        assertEquals("清除成功", lastToast());
        waitUntil("the cache emptied", () -> !new File(cache, "cached.0").exists());
        menu("清除缓存");
        String after = text(dialog(me.getChildFragmentManager()), R.id.tv);
        assertTrue(after, after.matches("当前缓存0\\.0\\dM"));
    }

    @Test
    public void customerChatLogsInWithTheStoredAccount() {
        meTab("13913450001");
        ChatClient.getInstance().logout(true, null);  // the chat session has lapsed
        menu("在线客服");
        Activity chat = next(main, ChatActivity.class);
        assertTrue(screen(chat).get(0).startsWith("客服：cus1"));
        assertTrue(ChatClient.getInstance().isLoggedInBefore());

        ChatClient.getInstance().logout(true, null);
        APP.getInstance().getSPUtils().remove("easemobAccount");
        menu("在线客服");
        assertEquals("im过期，请重新登录", lastToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // ---- helpers ----

    /** Logs in and opens the profile tab, which shows the user's phone once getMyInfo answers. */
    private void meTab(String tel) {
        main = login(tel);
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(3);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MeFragment) me = (MeFragment) f;
        waitUntil("the profile", () -> tel.equals(text(me.getView(), R.id.tvPhone)));
    }

    private UserInfoActivity edit() {
        me.getView().findViewById(R.id.btnEdit).performClick();
        return next(main, UserInfoActivity.class);
    }

    /** Taps the profile tab's grid entry with this label. */
    private void menu(String label) {
        RecyclerView rv = me.getView().findViewById(R.id.recyclerView);
        List<NavBean> data = me.getMAdapter().getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getName().equals(label)) {
                row(rv, i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no entry " + label);
    }

    /** Adds an address through the add screen, with the region dialog's city moved down by cityMove. */
    private void addAddress(AddressListActivity list, String name, String tel, String detail, int cityMove) {
        int rows = list.getMAdapter().getData().size();
        click(list, R.id.btnSubmit);
        AddressAddActivity add = next(list, AddressAddActivity.class);
        region(add, cityMove);
        type(add, R.id.etUserName, name);
        type(add, R.id.etTel, tel);
        type(add, R.id.etAddress, detail);
        click(add, R.id.btnSubmit);
        waitUntil("the address added", add::isFinishing);
        assertEquals("新增成功", lastToast());
        answer(list, add);
        waitUntil("the list reloaded", () -> list.getMAdapter().getData().size() == rows + 1);
    }

    /** Picks the first province, its city cityMove rows down and that city's first district. */
    private static void region(AddressAddActivity add, int cityMove) {
        click(add, R.id.tvAddress);
        View d = dialog(add.getSupportFragmentManager());
        waitUntil("the districts", () -> loaded(d));
        if (cityMove > 0) {
            View city = d.findViewById(R.id.pv2);
            float step = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, add.getResources().getDisplayMetrics()) * 2.5f;
            touch(city, MotionEvent.ACTION_DOWN, 100);
            touch(city, MotionEvent.ACTION_MOVE, 100 - step * cityMove);
            touch(city, MotionEvent.ACTION_UP, 100 - step * cityMove);
            waitUntil("the city's districts", () -> loaded(d));
        }
        click(d, R.id.btnPositive);
    }

    /** Each list shows a spinner from its request until it is filled, and the next level's request starts first. */
    private static boolean loaded(View d) {
        return d.findViewById(R.id.pb1).getVisibility() == View.GONE && d.findViewById(R.id.pb2).getVisibility() == View.GONE
                && d.findViewById(R.id.pb3).getVisibility() == View.GONE && d.findViewById(R.id.pv3).getVisibility() == View.VISIBLE;
    }

    private static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
    }

    /** The content of the latest NiceDialog shown through fm. */
    private static View dialog(FragmentManager fm) {
        shadowOf(Looper.getMainLooper()).idle();
        View view = null;
        for (Fragment f : fm.getFragments()) if (f instanceof BaseNiceDialog) view = f.getView();
        assertNotNull("no dialog", view);
        return view;
    }

    /** Grants storage, answers the permission screen, and answers the picker as the system picker would. */
    private static void pick(Activity from, Uri... images) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        answer(from, next(from, PermissionActivity.class));
        PhotoPickerActivity picker = next(from, PhotoPickerActivity.class);
        Intent system = shadowOf(picker).getNextStartedActivity();
        Intent chosen = new Intent().setData(images[0]);
        if (images.length > 1) {
            ClipData clip = ClipData.newRawUri("images", images[0]);
            for (int i = 1; i < images.length; i++) clip.addItem(new ClipData.Item(images[i]));
            chosen.setClipData(clip);
        }
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, chosen);
        answer(from, picker);
    }

    /** A PNG on the phone, as the system picker hands it out. */
    private static Uri image(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(name.hashCode() | 0xff000000);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** The user's own earlier request from another device, straight to the server with the app's token. */
    private static void post(String endpoint, String key, String value) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "api/" + endpoint).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("token", APP.getInstance().getToken());
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write((key + "=" + URLEncoder.encode(value, "UTF-8")).getBytes("UTF-8"));
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            assertTrue(s.next().contains("\"errCode\":0"));
        }
    }

    /** The item view at position, after laying the list out. */
    private static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, vh);
        return vh.itemView;
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
