/*
 * Drives the car screens through their views: each test logs in with its own phone number, taps
 * views by id, waits with waitUntil for the replies that load asynchronously, then checks texts
 * and toasts. Private helpers build the state a test needs. home waits for the home tab. addCar
 * fills a plate and a series and hands the result back to the screen that opened it. firstCar and
 * twoCars build on addCar, and profile opens EditCarActivity from the home's car row. plate,
 * tapCell and date drive the pickers and the date dialog. A picker's result must be handed back
 * with answer before its opener's fields show the choice.
 */
package com.gallera.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;

import com.gallera.car.ui.car.AddCarActivity;
import com.gallera.car.ui.car.CarListActivity;
import com.gallera.car.ui.car.EditCarActivity;
import com.gallera.car.ui.car.SelectBrandActivity;
import com.gallera.car.ui.car.SelectCarNumberActivity;
import com.gallera.car.ui.car.SelectCarTypeActivity;
import com.white.progressview.CircleProgressView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

/** Jobs 9-14 from the home tab: add a car, my cars and the default, the car profile and its licences, delete. */
public class CarTest extends AppTest {

    /** 9: 添加爱车 → plate prefixes from the picker, brand through the letter bar, series, type, miles → the home shows it. */
    @Test
    public void addCar() {
        // Each test logs in with a different number, so the account starts with no cars; the row
        // counts of 1 and 2 asserted later depend on that.
        MainActivity main = home("13909010001");
        click(main, R.id.layoutCar);
        AddCarActivity add = next(main, AddCarActivity.class);
        // Picks cell 1 of the province grid and cell 2 of the letter grid; the two asserts below
        // show these are 津 and C.
        plate(add, 1, 2, "12345");
        assertEquals("津", text(add, R.id.tvCarP));
        assertEquals("C", text(add, R.id.tvCarH));

        click(add, R.id.tvCarSeries);
        SelectBrandActivity brands = brands(add);
        View bar = brands.findViewById(R.id.letterSideBar);
        // The bar must be measured and laid out first, otherwise getHeight() is 0 and every touch
        // lands at y 0.
        layout(bar);
        // With four letters stacked evenly, each takes a quarter of the height; 2.5/4 is the
        // middle of the third slot, so a 400 px bar is touched at y 250, which is index 2, D.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getHeight() * 2.5f / 4);  // A B D F: D
        assertEquals("D", text(brands, R.id.letterTv));
        // Lifting the finger at the same spot must hide the big letter overlay again.
        touch(bar, MotionEvent.ACTION_UP, bar.getHeight() * 2.5f / 4);
        assertEquals(View.GONE, brands.findViewById(R.id.letterTv).getVisibility());
        series(add, brands, 6, 1);  // 大众 under D, 帕萨特
        assertEquals("大众 帕萨特", text(add, R.id.tvCarSeries));

        click(add, R.id.tvCarType);
        SelectCarTypeActivity types = next(add, SelectCarTypeActivity.class);
        RecyclerView typeList = types.findViewById(R.id.recyclerView);
        // The types load asynchronously; clicking before the single row appears would find no row
        // to click.
        waitUntil("the types", () -> items(typeList) == 1);
        row(typeList, 0).performClick();
        // The chosen type only reaches tvCarType after the picker's result is delivered to
        // AddCarActivity.
        answer(add, types);
        assertEquals("2019款 330TSI 精英版", text(add, R.id.tvCarType));
        type(add, R.id.etMiles, "8000");

        clickText(add, "提交");
        // Submitting is asynchronous; the screen finishes only on success, so the toast is read
        // after that.
        waitUntil("the car added", add::isFinishing);
        assertEquals("提交成功", lastToast());
        // The home only refreshes its car row once AddCarActivity's result is handed back to it.
        answer(main, add);
        waitUntil("the home's car", () -> "津C12345".equals(text(main, R.id.tvCarNum)));
        click(main, R.id.tvCarList);
        RecyclerView list = next(main, CarListActivity.class).findViewById(R.id.recyclerView);
        waitUntil("my cars", () -> items(list) == 1);
        // The only car is marked 默认 without any separate step.
        assertTrue(texts(row(list, 0)).containsAll(Arrays.asList("津C12345", "默认", "2019款 330TSI 精英版")));
    }

    /** 9: the plate must be filled and a series chosen, also before the type picker. */
    @Test
    public void addCarNeedsPlateAndSeries() {
        MainActivity main = home("13909010002");
        click(main, R.id.layoutCar);
        AddCarActivity add = next(main, AddCarActivity.class);
        // Checks run plate first, so an empty form reports only the missing plate.
        clickText(add, "提交");
        assertEquals("请填写车牌号", lastToast());
        type(add, R.id.etNumber, "12345");
        clickText(add, "提交");
        assertEquals("请先选择车系", lastToast());
        // Clearing the toasts means the assert below can only see a toast raised by the type
        // click, not the identical one raised by submit.
        ShadowToast.reset();
        click(add, R.id.tvCarType);
        assertEquals("请先选择车系", lastToast());
        // The type picker is not started and the form stays open.
        assertNull(shadowOf(add).getNextStartedActivity());
        assertFalse(add.isFinishing());
    }

    /** 10: 我的车辆 lists the cars; tapping the one that is not the default makes it the default. */
    @Test
    public void myCarsAndDefault() {
        MainActivity main = home("13909010003");
        // twoCars returns with the list still open; the first car, added while there was none, is
        // the default.
        CarListActivity list = twoCars(main, "10001", "10002");
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertTrue(texts(row(rows, 0)).containsAll(Arrays.asList("京A10001", "默认", "未验证")));
        assertFalse(texts(row(rows, 1)).contains("默认"));

        // Tapping the row that is not the default sets it as the default; the list also sets
        // RESULT_OK for its opener.
        row(rows, 1).performClick();
        waitUntil("the default set", () -> "设置默认车辆成功".equals(lastToast()));
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertTrue(texts(row(rows, 1)).contains("默认"));
        assertFalse(texts(row(rows, 0)).contains("默认"));
        // The list is closed and reopened so the default is checked as reloaded, not just as the
        // adapter shows it.
        list.finish();

        click(main, R.id.tvCarList);
        RecyclerView again = next(main, CarListActivity.class).findViewById(R.id.recyclerView);
        waitUntil("my cars", () -> items(again) == 2);
        // The rows keep their order, so 10002 stays at index 1 and now carries 默认.
        assertTrue(texts(row(again, 1)).containsAll(Arrays.asList("京A10002", "默认")));
    }

    /** 11: the profile shows the car; the basic info is saved; the car-list button switches to the other car. */
    @Test
    public void carProfile() {
        MainActivity main = home("13909010004");
        // Only the cars are needed; the list is closed and the profile opens from the home's car
        // row.
        twoCars(main, "20001", "20002").finish();
        EditCarActivity edit = profile(main);
        // With only plate and series filled, the completeness is 13, shown both in the text and on
        // the progress circle.
        assertEquals("13%\n资料完善度", text(edit, R.id.tvCompleteRate));
        assertEquals(13, ((CircleProgressView) edit.findViewById(R.id.circleProgressView)).getProgress());
        // addCar chooses no type, so tvCarType still shows its placeholder text.
        assertEquals(Arrays.asList("京", "A", "20001", "奥迪A4L", "请选择瓶品牌车系"), Arrays.asList(text(edit, R.id.tvCarP),
                text(edit, R.id.tvCarH), text(edit, R.id.etNumber), text(edit, R.id.tvCarSeries), text(edit, R.id.tvCarType)));

        // ivEd1 makes the basic-info section editable before the fields are typed into.
        click(edit, R.id.ivEd1);
        type(edit, R.id.etNumber, "20003");
        type(edit, R.id.etMiles, "1200");
        // btn1 saves the basic-info section.
        click(edit, R.id.btn1);
        waitUntil("the basic info saved", () -> "修改成功".equals(lastToast()));

        click(edit, R.id.btnCarList);
        CarListActivity list = next(edit, CarListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitUntil("my cars", () -> items(rows) == 2);
        // Row 0 shows the edited plate, so the save reached the server's list.
        assertTrue(texts(row(rows, 0)).contains("京A20003"));
        row(rows, 1).performClick();
        waitUntil("the default set", () -> "设置默认车辆成功".equals(lastToast()));
        list.finish();
        // Handing the list's result to the profile makes it reload with the new default car,
        // 20002.
        answer(edit, list);
        waitUntil("the other car", () -> "20002".equals(text(edit, R.id.etNumber)));
        edit.finish();
        answer(main, edit);
        // The home's car row follows once the profile's result is delivered to it.
        waitUntil("the home's car", () -> "京A20002".equals(text(main, R.id.tvCarNum)));
    }

    /** 12: the vehicle licence with every field and both dates from the date dialog; the reopened profile shows it. */
    @Test
    public void vehicleLicence() {
        MainActivity main = home("13909010005");
        EditCarActivity edit = firstCar(main, "30001");
        click(edit, R.id.ivEd2);
        click(edit, R.id.rb2);
        type(edit, R.id.et2_1, "LSVAU2180N2183294");
        type(edit, R.id.et2_2, "张三");
        type(edit, R.id.et2_3, "EA888123");
        // Year index 40 is ten years before this year, month index 4 is 05 and day index 9 is 10;
        // the returned text is kept to compare after reopening.
        String register = date(edit, R.id.tv2_4, 40, 4, 9);
        // Index 45 is five years ago, month index 2 gives 03 and day index 19 gives 20.
        String issue = date(edit, R.id.tv2_5, 45, 2, 19);
        type(edit, R.id.et2_6, "1.8");
        type(edit, R.id.et2_7, "1.5");
        click(edit, R.id.btn2);
        waitUntil("the licence saved", () -> "修改成功".equals(lastToast()));
        edit.finish();

        // A fresh profile reads the licence back from the server, so every field must equal what
        // was typed or picked.
        EditCarActivity again = profile(main);
        assertTrue(((CompoundButton) again.findViewById(R.id.rb2)).isChecked());
        assertEquals(Arrays.asList("LSVAU2180N2183294", "张三", "EA888123", register, issue, "1.8", "1.5"),
                Arrays.asList(text(again, R.id.et2_1), text(again, R.id.et2_2), text(again, R.id.et2_3),
                        text(again, R.id.tv2_4), text(again, R.id.tv2_5), text(again, R.id.et2_6), text(again, R.id.et2_7)));
    }

    /** 13: the driving licence, its date from the date dialog and the province from the address dialog; shown back as saved. */
    @Test
    public void drivingLicence() {
        MainActivity main = home("13909010006");
        EditCarActivity edit = firstCar(main, "40001");
        click(edit, R.id.ivEd3);
        type(edit, R.id.et3_1, "330102199001011234");
        type(edit, R.id.et3_2, "李四");
        // Year index 48 is two years ago, month index 6 gives 07 and day index 0 gives 01.
        String issued = date(edit, R.id.tv3_3, 48, 6, 0);
        type(edit, R.id.et3_4, "330100123456");
        // Takes index 1 of wheel pv1; the assert below shows it is 江苏省.
        region(edit, R.id.tv3_5, R.id.pv1, 1);
        assertEquals("江苏省", text(edit, R.id.tv3_5));
        click(edit, R.id.btn3);
        waitUntil("the licence saved", () -> "修改成功".equals(lastToast()));
        edit.finish();

        EditCarActivity again = profile(main);
        assertEquals(Arrays.asList("330102199001011234", "李四", issued, "330100123456", "江苏省"),
                Arrays.asList(text(again, R.id.et3_1), text(again, R.id.et3_2), text(again, R.id.tv3_3),
                        text(again, R.id.et3_4), text(again, R.id.tv3_5)));
    }

    /** 14: 删除车辆 asks first, deletes, and the home is back to 添加爱车. */
    @Test
    public void deleteCar() {
        MainActivity main = home("13909010007");
        EditCarActivity edit = firstCar(main, "50001");
        // In the profile, btnSubmit deletes the car, and it asks in a dialog first.
        click(edit, R.id.btnSubmit);
        assertEquals("删除车辆", text(dialog(R.id.tvContent), R.id.tvContent));
        dialogClick(R.id.btnPositive);
        // A confirmed delete finishes the profile.
        waitUntil("the car deleted", edit::isFinishing);
        assertEquals("删除车辆", lastToast());
        answer(main, edit);
        // With no car left, the home's car row shows 添加爱车 again.
        waitUntil("the home without a car", () -> "添加爱车".equals(text(main, R.id.tvCarNum)));
    }

    // ---- the way there ----

    private static MainActivity home(String tel) {
        MainActivity main = login(tel);
        // The home tab is ready once the banner pager has an adapter.
        waitUntil("the home tab", () -> ((ViewPager) main.findViewById(R.id.viewPagerBanner)).getAdapter() != null);
        return main;
    }

    /** Adds a car 京A+digits, 奥迪 A4L, from the home's car row or the car list's add button. */
    private static void addCar(Activity from, int button, String digits) {
        click(from, button);
        AddCarActivity add = next(from, AddCarActivity.class);
        // Cell 0 of each grid gives the 京 and A of the plate; series row 1, item 0 gives the
        // series the profile test reads as 奥迪A4L.
        plate(add, 0, 0, digits);
        click(add, R.id.tvCarSeries);
        series(add, brands(add), 1, 0);
        clickText(add, "提交");
        waitUntil("the car added", add::isFinishing);
        // The caller only refreshes after it receives AddCarActivity's result.
        answer(from, add);
    }

    /** The first car through 添加爱车, then its profile from the home's car row. */
    private static EditCarActivity firstCar(MainActivity main, String digits) {
        addCar(main, R.id.layoutCar, digits);
        // The car must show on the home first: layoutCar opens AddCarActivity while there is no
        // car and EditCarActivity once there is one.
        waitUntil("the home's car", () -> ("京A" + digits).equals(text(main, R.id.tvCarNum)));
        return profile(main);
    }

    /** Two cars: the first through 添加爱车, the second through 我的车辆's add button; the list stays open. */
    private static CarListActivity twoCars(MainActivity main, String first, String second) {
        addCar(main, R.id.layoutCar, first);
        waitUntil("the home's car", () -> ("京A" + first).equals(text(main, R.id.tvCarNum)));
        click(main, R.id.tvCarList);
        CarListActivity list = next(main, CarListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Waiting for the first row means the count of 2 below can only be reached by the second
        // car.
        waitUntil("my cars", () -> items(rows) == 1);
        // The list's btnSubmit opens AddCarActivity, and addCar hands the result back to the list.
        addCar(list, R.id.btnSubmit, second);
        waitUntil("my cars", () -> items(rows) == 2);
        return list;
    }

    private static EditCarActivity profile(MainActivity main) {
        click(main, R.id.layoutCar);
        EditCarActivity edit = next(main, EditCarActivity.class);
        // The profile has loaded once the completeness text carries its suffix.
        waitUntil("the car profile", () -> text(edit, R.id.tvCompleteRate).endsWith("\n资料完善度"));
        return edit;
    }

    // ---- pickers and dialogs ----

    private static void plate(AddCarActivity add, int province, int letter, String digits) {
        click(add, R.id.tvCarP);
        // Each choice is handed back before the next picker opens, so the second result does not
        // replace the first.
        answer(add, tapCell(next(add, SelectCarNumberActivity.class), province));
        click(add, R.id.tvCarH);
        answer(add, tapCell(next(add, SelectCarNumberActivity.class), letter));
        type(add, R.id.etNumber, digits);
    }

    private static Activity tapCell(Activity picker, int position) {
        GridView grid = picker.findViewById(R.id.gridView);
        // The grid creates its cell views only after layout; getChildAt(position) would return
        // null before that.
        layout(grid);
        // The position is also passed as the item id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        return picker;
    }

    /**
     * Opens the date dialog of a field and scrolls it to day index day, month index month and year index year
     * (0 = fifty years ago); returns the date the field then shows.
     */
    private static String date(EditCarActivity edit, int field, int year, int month, int day) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar from = Calendar.getInstance();
        try {
            // An empty field leaves from at today, which is where the dialog then starts.
            if (!text(edit, field).isEmpty()) from.setTime(format.parse(text(edit, field)));
        } catch (ParseException e) {
            // A field text that does not parse as yyyy-MM-dd fails the test.
            throw new AssertionError(e);
        }
        int firstYear = Calendar.getInstance().get(Calendar.YEAR) - 50;
        // The year wheel starts 50 years back, so a field year of 2015 with a first year of 1975
        // is index 40.
        int fromYear = from.get(Calendar.YEAR) - firstYear;
        click(edit, field);
        View d = dialog(R.id.pv3);
        // The wheels are moved by offsets from where they start: the day wheel sits at
        // DAY_OF_MONTH - 1, so reaching index 9 from the 15th scrolls -5.
        scroll(d.findViewById(R.id.pv3), day - from.get(Calendar.DAY_OF_MONTH) + 1);
        // Calendar.MONTH is zero-based, the same as the wheel index, so no correction is needed.
        scroll(d.findViewById(R.id.pv2), month - from.get(Calendar.MONTH));
        // A start year outside the wheel's 0..50 range is taken as index 0.
        scroll(d.findViewById(R.id.pv1), year - (fromYear < 0 || fromYear > 50 ? 0 : fromYear));
        click(d, R.id.btnPositive);
        // Wheel indexes become the shown values: year is firstYear + index, and month and day add
        // 1, padded to two digits.
        String picked = String.format("%d-%02d-%02d", firstYear + year, month + 1, day + 1);
        assertEquals(picked, text(edit, field));
        return picked;
    }
}
