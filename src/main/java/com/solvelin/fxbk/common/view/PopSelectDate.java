/*
 * Shows a full-screen popup with year and month pickers, plus a day picker when the show type is
 * 1, all starting at today's date. The year range runs from 20 years back to the current year, and
 * setStartYear widens it to 100 years back. The finish button and the top area report the picked
 * date to OnSelectDatePopListener as zero-padded strings, together with the show type and data
 * type given to the constructor. The close button dismisses without reporting. updateDayRange
 * keeps the day picker's maximum equal to the length of the chosen month. It runs at start, on
 * every picker scroll-state change, and just before a date is reported.
 */
package com.solvelin.fxbk.common.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.solvelin.fxbk.R;
import com.custom.numberpicker.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 弹出框选择日期.
 */

public class PopSelectDate extends PopupWindow implements View.OnClickListener, NumberPicker.OnScrollListener {

    private Context mContext;
    private OnSelectDatePopListener mListener;
    private int mShowType = 1;             // 1:XXXX/XX/XX   2:XXXX/XX
    /**
     * Never read here, only handed back to the listener, so a caller can tell apart popups that
     * share one listener.
     */
    private int mDataType = 1;
    /**
     * The current year, kept after init so setStartYear can lower the minimum relative to it.
     */
    private int year;
    private NumberPicker numpk_year, numpk_month, numpk_day;
    private RelativeLayout rl_numpk_day;
    private final View convertView;

    public PopSelectDate(Context context, int showType, int dataType) {
        this.mShowType = showType;
        this.mDataType = dataType;
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.layout_pop_select_date, null);
        setContentView(convertView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full-screen, so the area around the picker panel can receive taps, such as on view_top.
        // The popup is not focusable and not outside-touchable, so outside touches and the back
        // key do not close it.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(false);
        setOutsideTouchable(false);
        update();
        ColorDrawable dw = new ColorDrawable(0x00);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.popup_animation);
        init();
    }

    private void init() {
        numpk_year = (NumberPicker) convertView.findViewById(R.id.pop_numpk_year);
        numpk_month = (NumberPicker) convertView.findViewById(R.id.pop_numpk_month);
        numpk_day = (NumberPicker) convertView.findViewById(R.id.pop_numpk_day);
        rl_numpk_day = (RelativeLayout) convertView.findViewById(R.id.rl_numpk_day);
        convertView.findViewById(R.id.view_top).setOnClickListener(this);
        convertView.findViewById(R.id.pop_select_data_tv_finish).setOnClickListener(this);
        convertView.findViewById(R.id.pop_select_data_tv_close).setOnClickListener(this);
        Date date = new Date();
        SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
        SimpleDateFormat sdfMonth = new SimpleDateFormat("MM");
        SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
        String yearStr = sdfYear.format(date);
        String monthStr = sdfMonth.format(date);
        String dayStr = sdfDay.format(date);
        // Today's year, month and day are read by formatting the current Date and parsing the
        // digits. This uses the default time zone, for example month "03" becomes 3.
        year = Integer.parseInt(yearStr);
        int month = Integer.parseInt(monthStr);
        int day = Integer.parseInt(dayStr);
        numpk_year.setMaxValue(year);
        // If the current year is Y, the picker allows Y-20 through Y, so future years cannot be
        // picked.
        numpk_year.setMinValue(year - 20);
        numpk_year.setValue(year);
        numpk_year.setFocusable(false);
        numpk_year.setFocusableInTouchMode(false);
        numpk_year.setOnScrollListener(this);
        numpk_month.setMaxValue(12);
        numpk_month.setMinValue(1);
        numpk_month.setValue(month);
        numpk_month.setFocusable(false);
        numpk_month.setFocusableInTouchMode(false);
        numpk_month.setOnScrollListener(this);
        if (2 == mShowType) {
            // Year-month mode hides the whole day row. The day picker is then never given a range,
            // and no day is reported.
            rl_numpk_day.setVisibility(View.GONE);
        } else {
            // Day range follows the chosen year and month. The listener gets the value as picked.
            numpk_day.setMaxValue(31);
            numpk_day.setMinValue(1);
            numpk_day.setValue(day);
            // Right after the day is set to today, this narrows the maximum from 31 to the real
            // length of the current month.
            updateDayRange();
            numpk_day.setFocusable(false);
            numpk_day.setFocusableInTouchMode(false);
            numpk_day.setOnScrollListener(this);
            rl_numpk_day.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Calendar months are zero-based, hence the minus one. clear() drops the current time fields,
     * and day 1 keeps set from rolling over into the next month. Example: day 31 is shown and the
     * month is changed to 4; maxDay is 30, so the day is first moved to 30 and then capped at 30.
     * The value is lowered before the maximum, so it never sits above the new cap.
     */
    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(numpk_year.getValue(), numpk_month.getValue() - 1, 1);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (numpk_day.getValue() > maxDay) {
            numpk_day.setValue(maxDay);
        }
        numpk_day.setMaxValue(maxDay);
    }

    // 设置开始的年份
    public void setStartYear() {
        numpk_year.setMinValue(year - 100);
    }

    /**
     * Toggles the popup: a call while it is showing closes it instead of showing it again.
     */
    public void showPopupWindow() {
        if (!isShowing()) {
            showAtLocation(convertView, Gravity.NO_GRAVITY, 0, 0);
        } else {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_select_data_tv_close:
                dismiss();
                break;
            case R.id.view_top:
            case R.id.pop_select_data_tv_finish:
                // This local year is the picked value and hides the field that holds the current
                // year.
                int year = numpk_year.getValue();
                String month = String.valueOf(numpk_month.getValue());
                // Pads single digits, so month 3 becomes "03" while 11 stays "11". The day below
                // gets the same padding.
                if (2 != month.length()) {
                    month = "0" + month;
                }
                if (mListener != null) {
                    if (1 == mShowType) {
                        // The range is checked once more before the day is read, so the reported
                        // day never goes past the end of the chosen month.
                        updateDayRange();
                        String day = String.valueOf(numpk_day.getValue());
                        if (2 != day.length()) {
                            day = "0" + day;
                        }
                        mListener.onSelectDatePopClick(String.valueOf(year), month, day, mShowType, mDataType);
                    } else {
                        // In year-month mode the day argument is an empty string.
                        mListener.onSelectDatePopClick(String.valueOf(year), month, "", mShowType, mDataType);
                    }
                }
                // The popup closes on finish even when no listener is set, in which case the
                // choice is dropped.
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setOnSelectDatePopListener(OnSelectDatePopListener listener) {
        mListener = listener;
    }

    @Override
    public void onScrollStateChange(NumberPicker picker, int scrollState) {
        // These reads discard their results and change nothing.
        numpk_year.getValue();
        numpk_month.getValue();
        numpk_day.getValue();
        // The same callback serves all three pickers, so any scroll in full-date mode recomputes
        // the day range.
        if (1 == mShowType) {
            updateDayRange();
        }
    }

    // 日期确定回调接口
    public interface OnSelectDatePopListener{
        void onSelectDatePopClick(String year, String month, String day, int type, int dataType);
    }
}
