/*
 * Fills three EasyPickerView wheels from server lists fetched through RequestKotlin.getSimple.
 * Loading is a chain: a province response moves its wheel to 0 and fires its scroll-finished
 * callback, which requests cities; the city response does the same and requests districts. The
 * three lists and three indices are shared between these callbacks and the confirm button. Each
 * request's Disposable hook shows its progress bar and hides its wheel, and onComplete reverses
 * this.
 */
package com.gallera.car.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ProgressBar;

import com.gallera.car.R;
import com.gallera.car.bean.base.SimpleBean;
import com.gallera.car.model.RequestKotlin;
import com.gallera.car.model.Urls;
import com.solnorix.hyena.view.custom.EasyPickerView;
import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.ViewHolder;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Three-level address picker: province, city and district. Each
 * finished scroll loads the next level, and confirm passes all three selections to the listener.
 */
public class SelectAddressDialog extends BaseNiceDialog {

    private ProgressBar pbProvince, pbCity, pbDistrict;
    private EasyPickerView pvProvince, pvCity, pvDistrict;
    private List<SimpleBean> listProvince, listCity, listDistrict;
    /**
     * Positions chosen on each wheel, written only by the scroll-finished callbacks; each returns
     * to 0 when a new list arrives, because onNext fires onScrollFinished(0).
     */
    private int indexProvince, indexCity, indexDistrict;

    /**
     * Read from the arguments; 1 makes the city and district wheels start invisible, and any other
     * value leaves all three shown.
     */
    private int type;

    /**
     * For example, newInstance(1) stores 1 under "type", which onCreate reads back.
     */
    public static SelectAddressDialog newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        SelectAddressDialog fragment = new SelectAddressDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments Bundle that newInstance sets; if it is absent, the key defaults to
        // 0.
        type = getArguments().getInt("type", 0);
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_select_address;
    }

    private Listener listener;
    public interface Listener {
        void onSuccess(int provinceId, String provinceName, int cityId, String cityName, int districtId, String districtName);
    }

    /**
     * Returns this so calls can be chained; with no listener, confirm only dismisses.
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
                dismiss();
            }
        });
        // Reads all three lists at their stored indices, so it does nothing until every level has
        // loaded (a level that is loading holds null) and the district list holds one.
        holder.setOnClickListener(R.id.btnPositive, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listProvince == null || listCity == null || listDistrict == null || listDistrict.isEmpty()) return;
                // The dialog is dismissed before the listener runs, using the indices stored at
                // the last finished scroll, e.g. index 2 on a three-item province list reads
                // listProvince.get(2).
                dialog.dismiss();
                if (listener != null){
                    int provinceId = listProvince.get(indexProvince).id;
                    String provinceName = listProvince.get(indexProvince).name;
                    int cityId = listCity.get(indexCity).id;
                    String cityName = listCity.get(indexCity).name;
                    int districtId = listDistrict.get(indexDistrict).id;
                    String districtName = listDistrict.get(indexDistrict).name;
                    listener.onSuccess(provinceId, provinceName, cityId, cityName, districtId, districtName);
                }
            }
        });

        pvProvince = holder.getView(R.id.pv1);
        pvCity = holder.getView(R.id.pv2);
        pvDistrict = holder.getView(R.id.pv3);

        pbProvince = holder.getView(R.id.pb1);
        pbCity = holder.getView(R.id.pb2);
        pbDistrict = holder.getView(R.id.pb3);

        // Only a finished scroll is acted on, so no request is sent while the wheel is still
        // moving.
        pvProvince.setOnScrollChangedListener(new EasyPickerView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int curIndex) {

            }

            @Override
            public void onScrollFinished(int curIndex) {
                indexProvince = curIndex;
                // The index is recorded even before the province list has arrived.
                if (null == listProvince) return;
                // Every finished scroll sends a new city request, even when it lands on the same
                // province.
                getCity(listProvince.get(curIndex).id);
            }
        });
        pvCity.setOnScrollChangedListener(new EasyPickerView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int curIndex) {

            }

            @Override
            public void onScrollFinished(int curIndex) {
                indexCity = curIndex;
                if (null == listCity) return;
                // Each finished city scroll refreshes the district list for the chosen city.
                getDistrict(listCity.get(curIndex).id);
            }
        });
        pvDistrict.setOnScrollChangedListener(new EasyPickerView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int curIndex) {

            }

            @Override
            public void onScrollFinished(int curIndex) {
                // Ends the chain; the district wheel only stores its index.
                indexDistrict = curIndex;
            }
        });

        // INVISIBLE keeps the two wheels' layout space, so the province wheel stays in its
        // position.
        if (type == 1) {
            holder.getView(R.id.pv2).setVisibility(View.INVISIBLE);
            holder.getView(R.id.pv3).setVisibility(View.INVISIBLE);
        }

        // Runs after the three listeners are set, so the onScrollFinished(0) calls in the
        // responses reach them.
        getProvince();
    }

    private void getProvince() {

        // The province list is requested with no filter parameters.
        Map<String, String> params = new HashMap<>();

        // The final Consumer receives the request's Disposable and switches this level to its
        // loading state.
        RequestKotlin.Companion.getSimple("getProvince", Urls.INSTANCE.getGetProvince(),params, new Observer<List<SimpleBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<SimpleBean> provinces) {
                listProvince = provinces;
                ArrayList<String> names = new ArrayList<>();
                for (SimpleBean provinceBean : provinces) {
                    names.add(provinceBean.name);
                }
                pvProvince.setDataList(names);
                pvProvince.moveTo(0);
                // Calling onScrollFinished(0) directly runs the listener set in convertView, which
                // stores index 0 and requests the first province's cities; an empty list makes
                // that listener's get(0) throw.
                pvProvince.onScrollFinished(0);
            }

            @Override
            public void onError(Throwable e) {
                // On failure only the progress bar is hidden; the wheel stays hidden and
                // listProvince keeps its earlier value, null on the first load, so confirm does
                // nothing.
                pbProvince.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {
                pvProvince.setVisibility(View.VISIBLE);
                pbProvince.setVisibility(View.GONE);
            }
        }, new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                pbProvince.setVisibility(View.VISIBLE);
                pvProvince.setVisibility(View.GONE);
            }
        });

    }

    private void getCity(int provinceId) {

        Map<String, String> params = new HashMap<>();
        // The id is sent as a decimal string, for example 11 becomes "11".
        params.put("provinceId", provinceId + "");

        RequestKotlin.Companion.getSimple("getCity", Urls.INSTANCE.getGetCity(), params, new Observer<List<SimpleBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<SimpleBean> cities) {
                listCity = cities;
                ArrayList<String> names = new ArrayList<>();
                for (SimpleBean bean : cities) {
                    names.add(bean.name);
                }
                pvCity.setDataList(names);
                pvCity.moveTo(0);
                // Triggers the district request for the first city, as the province level does for
                // cities.
                pvCity.onScrollFinished(0);
            }

            @Override
            public void onError(Throwable e) {
                // After a failure listCity stays null, so confirm stays inactive until another
                // province scroll succeeds.
                pbCity.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {
                pvCity.setVisibility(View.VISIBLE);
                pbCity.setVisibility(View.GONE);
            }
        }, new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                // Clearing both lower lists blocks confirm until cities and districts have both
                // reloaded, so a stale district can't be paired with a new province.
                listCity = null;
                listDistrict = null;
                pbCity.setVisibility(View.VISIBLE);
                pvCity.setVisibility(View.GONE);
            }
        });

    }

    private void getDistrict(int cityId) {
        Map<String, String> params = new HashMap<>();
        params.put("cityId", cityId + "");

        RequestKotlin.Companion.getSimple("getCountry", Urls.INSTANCE.getGetDistrict(), params, new Observer<List<SimpleBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<SimpleBean> districts) {
                listDistrict = districts;
                ArrayList<String> names = new ArrayList<>();
                for (SimpleBean bean : districts) {
                    names.add(bean.name);
                }
                pvDistrict.setDataList(names);
                pvDistrict.moveTo(0);
                // Only resets indexDistrict; the cascade ends here.
                pvDistrict.onScrollFinished(0);
            }

            @Override
            public void onError(Throwable e) {
                // listDistrict stays null after a failure, so confirm keeps returning early.
                pbDistrict.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {
                pvDistrict.setVisibility(View.VISIBLE);
                pbDistrict.setVisibility(View.GONE);
            }
        }, new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                // Only the district list is cleared; the city list and its index stay valid.
                listDistrict = null;
                pbDistrict.setVisibility(View.VISIBLE);
                pvDistrict.setVisibility(View.GONE);
            }
        });

    }

}
