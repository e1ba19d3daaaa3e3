/*
 * A bottom popup with two linked wheels for choosing a province and then one of its cities.
 * handleAllCityData fills the province wheel and selects the first entry, which loads that
 * province's items into the city wheel and selects its first city; scrolling the province wheel
 * repeats this. Finish, or a tap on the top view, commits the selection into the stored names and
 * codes, passes them to the OnPopListener and dismisses; the close button only dismisses.
 */
package com.solvelin.fxbk.module.common.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.common.adapter.ListWheelAdapter;
import com.solvelin.fxbk.module.common.bean.City;
import com.solvelin.fxbk.module.common.bean.Province;

import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class SelectTwoWheelAddressPop extends PopupWindow implements View.OnClickListener {
    private View convertView;
    /**
     * Committed results, empty until the first finish with a province selected, and kept on this
     * instance between showings.
     */
    private String mProcinceStr = "";
    private String mCityStr = "";
    private String mProcinceCode = "";
    private String mCityCode = "";

    private WheelView wv_province, wv_city;
    private List<Province> mProvinceList;
    private List<City> mCityList;
    /**
     * Current wheel selection, null where that level has nothing to pick.
     */
    private Province mProvince;
    private City mCity;

    private int mUseType;
    private Context mContext;
    private OnPopListener mListener;

    public SelectTwoWheelAddressPop(Context mContext,int mUseType) {
        this.mUseType = mUseType;
        this.mContext = mContext;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.layout_wheel_two, null);
        setContentView(convertView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable and not touchable outside, so outside touches do not dismiss it.
        this.setFocusable(false);
        this.setOutsideTouchable(false);
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setAnimationStyle(R.style.animation_bottom_fade);
        init();
    }


    /**
     * 初始化
     */
    private void init() {
        // Both the top view and the finish button lead to the commit branch of onClick.
        convertView.findViewById(R.id.view_pop_top).setOnClickListener(this);
        convertView.findViewById(R.id.wheelTwo_tv_close).setOnClickListener(this);
        convertView.findViewById(R.id.wheelTwo_tv_finish).setOnClickListener(this);

        wv_province = convertView.findViewById(R.id.wheelTwo_wv_1);
        wv_province.setWheelForeground(R.drawable.wheelview_center_item_cover);
        wv_province.setWheelBackground(R.color.base_bg_color);

        wv_city = convertView.findViewById(R.id.wheelTwo_wv_2);
        wv_city.setWheelForeground(R.drawable.wheelview_center_item_cover);
        wv_city.setWheelBackground(R.color.base_bg_color);

        // Changing the province wheel resets the city wheel to the first city of the new province.
        wv_province.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                onProvinceSelected(newValue);
            }
        });

        wv_city.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                onCitySelected(newValue);
            }
        });

    }

    /**
     * 读取地址列表数据
     *
     * @param provinceList
     */
    public void handleAllCityData(List<Province> provinceList) {
        this.mProvinceList = provinceList;
        wv_province.setViewAdapter(new ListWheelAdapter<Province>(mContext, provinceList));
        // For example, a list whose first province has cities leaves both the province and the
        // city at index 0; an empty list leaves both null, and finish then reports the stored
        // strings unchanged.
        onProvinceSelected(0);
    }

    /**
     * 选中省事件
     *
     * @param provinceIndex
     */
    private void onProvinceSelected(int provinceIndex) {
        // An index of -1, an index out of range or a null list clears the province and its city
        // list, and through onCitySelected(-1) the city as well.
        if (mProvinceList == null || provinceIndex == -1 || provinceIndex >= mProvinceList.size()) {
            wv_province.setCurrentItem(-1);
            mProvince = null;
            mCityList = null;
            onCitySelected(-1);
        } else {
            wv_province.setCurrentItem(provinceIndex);
            mProvince = mProvinceList.get(provinceIndex);
            // mCityList must be set before onCitySelected, which reads it.
            mCityList = mProvince.items;
            onCitySelected(0);
        }
        // With no province selected, the city wheel gets an adapter over a null list.
        wv_city.setViewAdapter(new ListWheelAdapter<City>(mContext, mCityList));
    }

    /**
     * 选中市事件
     *
     * @param cityIndex
     */
    private void onCitySelected(int cityIndex) {
        // The same clearing rule applies to cities; no level lies below this one.
        if (mCityList == null || cityIndex == -1 || cityIndex >= mCityList.size()) {
            wv_city.setCurrentItem(-1);
            mCity = null;
        } else {
            wv_city.setCurrentItem(cityIndex);
            mCity = mCityList.get(cityIndex);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wheelTwo_tv_close:
                // Dismisses without notifying the listener, so the committed values stay as they
                // were.
                dismiss();
                break;
            case R.id.view_pop_top:
            case R.id.wheelTwo_tv_finish:
                // A province without a city clears the city values. With no province, all keep
                // their earlier values, which are empty strings until the first finish.
                if (mProvince != null && mCity != null) {
                    mProcinceCode = mProvince.Code;
                    mProcinceStr = mProvince.Name;
                    mCityCode = mCity.Code;
                    mCityStr = mCity.Name;
                } else if (mProvince != null) {
                    mProcinceCode = mProvince.Code;
                    mProcinceStr = mProvince.Name;
                    mCityCode = "";
                    mCityStr = "";
                }

                if (mListener != null) {
                    // Names come first, then codes, both in province, city order.
                    mListener.onSelectAddress(mProcinceStr, mCityStr, mProcinceCode, mCityCode);
                }
                dismiss();
                break;
        }
    }

    /**
     * 展示
     */
    public void show() {
        // Shown at the bottom of the screen with no offset, using the popup's own view as the
        // window anchor.
        this.showAtLocation(convertView, Gravity.BOTTOM, 0, 0);
    }

    public void setOnPopListener(OnPopListener listener) {
        this.mListener = listener;
    }

    public interface OnPopListener {
        public void onSelectAddress(String province, String city, String procinceCode, String cityCode);
    }
}
