/*
 * A bottom popup with three linked wheels for choosing a province, a city and a district.
 * handleAllCityData supplies the province list. Each selection fills the wheel below from the
 * chosen item's items list and selects its first entry, cascading down to the district, and
 * scrolling a wheel restarts that cascade from its level. The finish button, or a tap on the top
 * view, copies the live selection into the stored name and code strings, reports them to the
 * OnPopListener and dismisses; the close button dismisses without reporting.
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
import com.solvelin.fxbk.module.common.bean.District;
import com.solvelin.fxbk.module.common.bean.Province;

import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class SelectThreeWheelAddressPop extends PopupWindow implements View.OnClickListener {
    private View convertView;
    /**
     * Committed names and codes, changed only on finish; they start empty and persist between
     * showings of the same popup.
     */
    private String mProcinceStr = "";
    private String mCityStr = "";
    private String mDistrictStr = "";
    private String mProcinceCode = "";
    private String mCityCode = "";
    private String mDistrictCode = "";

    private WheelView wv_province, wv_city, wv_district;
    private List<Province> mProvinceList;
    private List<City> mCityList;
    private List<District> mDistrictList;
    /**
     * Live selection, updated on every wheel change; null when its level has nothing to select.
     */
    private Province mProvince;
    private City mCity;
    private District mDistrict;

    private int mUseType;
    private Context mContext;
    private OnPopListener mListener;

    public SelectThreeWheelAddressPop(Context mContext,int mUseType) {
        this.mUseType = mUseType;
        this.mContext = mContext;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.layout_wheel_three, null);
        setContentView(convertView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup takes no focus, and touches outside it do not dismiss it.
        this.setFocusable(false);
        this.setOutsideTouchable(false);
        // A fully transparent color is used, so only the inflated layout is visible.
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setAnimationStyle(R.style.animation_bottom_fade);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // The top view and the finish button share the commit path in onClick.
        convertView.findViewById(R.id.view_pop_top).setOnClickListener(this);
        convertView.findViewById(R.id.wheelThree_tv_close).setOnClickListener(this);
        convertView.findViewById(R.id.wheelThree_tv_finish).setOnClickListener(this);

        wv_province = convertView.findViewById(R.id.wheelThree_wv_1);
        wv_province.setWheelForeground(R.drawable.wheelview_center_item_cover);
        wv_province.setWheelBackground(R.color.base_bg_color);

        wv_city = convertView.findViewById(R.id.wheelThree_wv_2);
        wv_city.setWheelForeground(R.drawable.wheelview_center_item_cover);
        wv_city.setWheelBackground(R.color.base_bg_color);

        wv_district = convertView.findViewById(R.id.wheelThree_wv_3);
        wv_district.setWheelForeground(R.drawable.wheelview_center_item_cover);
        wv_district.setWheelBackground(R.color.base_bg_color);

        // Each wheel's change listener runs the selection logic for its level, so scrolling a
        // wheel resets every wheel below it to its first entry.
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

        wv_district.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                onDistrictSelected(newValue);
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
        // Selecting index 0 cascades: when the first province has cities and its first city has
        // districts, the province, city and district all become first entries; an empty or null
        // list leaves all three null.
        onProvinceSelected(0);
    }

    /**
     * 选中省事件
     *
     * @param provinceIndex
     */
    private void onProvinceSelected(int provinceIndex) {
        // Index -1, an index past the end or a missing list clears this level and, through the
        // call with -1, every level below it.
        if (mProvinceList == null || provinceIndex == -1 || provinceIndex >= mProvinceList.size()) {
            wv_province.setCurrentItem(-1);
            mProvince = null;
            mCityList = null;
            onCitySelected(-1);
        } else {
            wv_province.setCurrentItem(provinceIndex);
            mProvince = mProvinceList.get(provinceIndex);
            mCityList = mProvince.items;
            // mCityList is assigned first because onCitySelected reads it.
            onCitySelected(0);
        }
        // When no province is selected, the city wheel gets an adapter over a null list.
        wv_city.setViewAdapter(new ListWheelAdapter<City>(mContext, mCityList));
    }

    /**
     * 选中市事件
     *
     * @param cityIndex
     */
    private void onCitySelected(int cityIndex) {
        if (mCityList == null || cityIndex == -1 || cityIndex >= mCityList.size()) {
            wv_city.setCurrentItem(-1);
            mCity = null;
            mDistrictList = null;
            onDistrictSelected(-1);
        } else {
            wv_city.setCurrentItem(cityIndex);
            mCity = mCityList.get(cityIndex);
            mDistrictList = mCity.items;
            // mDistrictList is assigned first because onDistrictSelected reads it.
            onDistrictSelected(0);
        }
        wv_district.setViewAdapter(new ListWheelAdapter<District>(mContext, mDistrictList));
    }

    /**
     * 选中区事件
     *
     * @param districtIndex
     */
    private void onDistrictSelected(int districtIndex) {
        // The same clearing rule as the upper levels applies; this is the bottom of the cascade.
        if (mDistrictList == null || districtIndex == -1 || districtIndex >= mDistrictList.size()) {
            wv_district.setCurrentItem(-1);
            mDistrict = null;
        } else {
            wv_district.setCurrentItem(districtIndex);
            mDistrict = mDistrictList.get(districtIndex);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wheelThree_tv_close:
                // Closing dismisses without calling the listener or changing the committed values.
                dismiss();
                break;
            case R.id.view_pop_top:
            case R.id.wheelThree_tv_finish:
                // Levels below the selected ones are cleared. With no province selected, all keep
                // their earlier values, which are empty strings until the first finish.
                if (mProvince != null && mCity != null && mDistrict != null) {
                    mProcinceCode = mProvince.Code;
                    mProcinceStr = mProvince.Name;
                    mCityCode = mCity.Code;
                    mCityStr = mCity.Name;
                    mDistrictCode = mDistrict.Code;
                    mDistrictStr = mDistrict.Name;
                } else if (mProvince != null && mCity != null) {
                    mProcinceCode = mProvince.Code;
                    mProcinceStr = mProvince.Name;
                    mCityCode = mCity.Code;
                    mCityStr = mCity.Name;
                    mDistrictCode = "";
                    mDistrictStr = "";
                } else if (mProvince != null) {
                    mProcinceCode = mProvince.Code;
                    mProcinceStr = mProvince.Name;
                    mCityCode = "";
                    mCityStr = "";
                    mDistrictCode = "";
                    mDistrictStr = "";
                }

                if (mListener != null) {
                    // Arguments are the three names followed by the three codes, each in province,
                    // city, district order.
                    mListener.onSelectAddress(mProcinceStr, mCityStr, mDistrictStr,mProcinceCode, mCityCode,mDistrictCode);
                }
                dismiss();
                break;
        }
    }

    /**
     * 展示
     */
    public void show() {
        // Before handleAllCityData is called the wheels hold no data, so finish reports the empty
        // initial strings.
        this.showAtLocation(convertView, Gravity.BOTTOM, 0, 0);
    }

    public void setOnPopListener(OnPopListener listener) {
        this.mListener = listener;
    }

    public interface OnPopListener {
        /**
         * Called once per finish, before the popup is dismissed.
         */
        public void onSelectAddress(String province, String city,String district ,String procinceCode, String cityCode,String districtCode);
    }
}
