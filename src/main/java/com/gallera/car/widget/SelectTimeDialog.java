/*
 * A bottom dialog with three scroll pickers (year, month and day) that turns the chosen date into
 * epoch milliseconds. newInstance stores an initial time in the arguments, onCreate reads it back,
 * and convertView fills the lists and moves each picker to that date. The index fields are shared
 * state: each picker's scroll-finished callback updates its own index, and a year or month change
 * rebuilds the day list through createDays so its length fits the month. The confirm button joins
 * the three selected labels into a date and passes its millis to the Listener.
 */
package com.gallera.car.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.blankj.utilcode.util.TimeUtils;
import com.gallera.car.R;
import com.solnorix.hyena.view.custom.EasyPickerView;
import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 时间选择
 */
public class SelectTimeDialog extends BaseNiceDialog {

    /**
     * Year labels from 50 years before the current year up to the current year, 51 entries, with
     * index 0 the earliest.
     */
    private ArrayList<String> listYear;
    private ArrayList<String> listMonth;
    private ArrayList<String> listDay;
    /**
     * Selected positions in the three lists: indexMonth is 0-based like Calendar.MONTH, and
     * indexDay is the day of month minus one.
     */
    private int indexYear;
    private int indexMonth;
    private int indexDay;
    private Listener listener;
    /**
     * Initial date in epoch milliseconds, read from the arguments in onCreate; it is 0 if none was
     * stored.
     */
    private long time;

    public static SelectTimeDialog newInstance(long time) {
        Bundle args = new Bundle();
        // Passed through the arguments Bundle under "data" so onCreate can read it back.
        args.putLong("data", time);
        SelectTimeDialog dialog = new SelectTimeDialog();
        dialog.setOutCancel(true);
        dialog.setShowBottom(true);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        time = getArguments().getLong("data", 0);
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_select_time;
    }

    /**
     * Returns this so it can be chained after newInstance; with no listener set, confirming only
     * dismisses the dialog.
     */
    public BaseNiceDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
        holder.setOnClickListener(R.id.btnNegative, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        holder.setOnClickListener(R.id.btnPositive, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A day picked in a longer month can lie past the end of the current day list,
                // e.g. index 30 (day 31) after switching to April's 30 days, so it is clamped to
                // the last entry, giving "30".
                if (listDay.size() <= indexDay) {
                    indexDay = listDay.size() - 1;
                }
                String dateText = listYear.get(indexYear) + "-" + listMonth.get(indexMonth) + "-" + listDay.get(indexDay);
                if (listener != null) {
                    // Parsed with the default locale and no time of day, so the result is the
                    // start of the chosen date.
                    listener.onSuccess(TimeUtils.string2Millis(dateText, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())));
                }
            }
        });

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        indexMonth = calendar.get(Calendar.MONTH);
        indexDay = calendar.get(Calendar.DAY_OF_MONTH) - 1;

        // If the initial year is outside this range, indexYear keeps its old value (0 on a new
        // dialog), so the earliest year is shown.
        int startYear = Calendar.getInstance().get(Calendar.YEAR) - 50;
        listYear = new ArrayList<>();
        for (int i = 0; i <= 50; i++) {
            int y = startYear + i;
            listYear.add(y + "");
            if (calendar.get(Calendar.YEAR) == y) {
                indexYear = i;
            }
        }

        listMonth = new ArrayList<>();
        // Months are zero-padded to two digits, e.g. 3 becomes "03", to match the yyyy-MM-dd
        // pattern.
        for (int k = 1; k <= 12; k++) {
            if (k >= 10) listMonth.add(k + "");
            else listMonth.add("0" + k);
        }

        listDay = createDays();
        final EasyPickerView pvYear = holder.getView(R.id.pv1);
        final EasyPickerView pvMonth = holder.getView(R.id.pv2);
        final EasyPickerView pvDay = holder.getView(R.id.pv3);
        pvYear.setDataList(listYear);
        pvYear.setOnScrollChangedListener(new EasyPickerView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int curIndex) {

            }

            @Override
            public void onScrollFinished(int curIndex) {
                indexYear = curIndex;
                // The year decides February's length, so the days are rebuilt and the day picker
                // is moved back to the kept index.
                listDay = createDays();
                pvDay.updateDataList(listDay);
                pvDay.moveTo(indexDay);
            }
        });
        pvMonth.setDataList(listMonth);
        pvMonth.setOnScrollChangedListener(new EasyPickerView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int curIndex) {

            }

            @Override
            public void onScrollFinished(int curIndex) {
                indexMonth = curIndex;
                listDay = createDays();
                pvDay.updateDataList(listDay);
                pvDay.moveTo(indexDay);
            }
        });
        pvDay.setDataList(listDay);
        pvDay.setOnScrollChangedListener(new EasyPickerView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int curIndex) {

            }

            @Override
            public void onScrollFinished(int curIndex) {
                indexDay = curIndex;
            }
        });
        // Positions are applied only after all three data lists are set.
        pvYear.moveTo(indexYear);
        pvMonth.moveTo(indexMonth);
        pvDay.moveTo(indexDay);
    }

    private ArrayList<String> createDays() {
        Calendar calendar = Calendar.getInstance();
        // Builds e.g. "2024-2" for February 2024; getActualMaximum then gives 29, so the list runs
        // from "01" to "29".
        calendar.setTimeInMillis(TimeUtils.string2Millis(listYear.get(indexYear) + "-" + (indexMonth+1), new SimpleDateFormat("yyyy-MM")));
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        ArrayList<String> list = new ArrayList<>();
        for (int i = 1; i <= days; i++) {
            if (i >= 10) list.add(i + "");
            else list.add("0" + i);
        }
        return list;
    }


    public interface Listener {
        void onSuccess(long time);
    }
}
