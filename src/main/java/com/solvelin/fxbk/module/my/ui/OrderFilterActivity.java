/*
 * Lets the user pick an order filter mode, by day ("1") or by month ("2"), plus a date, and hands
 * both back to the calling screen. Values chosen earlier arrive as "filter_data_type" and
 * "filter_data" extras and preselect the view. Switching mode clears the date, because the date
 * picker and the stored date string take a different shape per mode. Submit sets RESULT_OK only
 * when both values are present, using the same extra keys it reads at start. Close and back just
 * finish with a slide-down animation and set no result.
 */
package com.solvelin.fxbk.module.my.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.common.view.PopSelectDate;
import com.solvelin.fxbk.utils.ToastUtil;

/**
 * Description:订单条件筛选界面
 *
 */
public class OrderFilterActivity extends BaseActivity implements View.OnClickListener, PopSelectDate.OnSelectDatePopListener {
    /**
     * "1" means by day and "2" means by month once the user picks; empty means none chosen, which
     * blocks submit.
     */
    private String mDataType="";//筛选类型
    /**
     * Holds "year-month" in month mode or "year-month-day" in day mode, built by
     * onSelectDatePopClick; empty blocks submit.
     */
    private String mData="";//筛选日期
    private TextView tv_day, tv_month, tv_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_filter);
        init();
    }

    private void init() {
        tv_day = (TextView) findViewById(R.id.rb_letao_form_center_filter_day);
        tv_month = (TextView) findViewById(R.id.rb_letao_form_center_filter_month);
        tv_day.setOnClickListener(this);
        tv_month.setOnClickListener(this);

        tv_data = (TextView) findViewById(R.id.rb_letao_form_center_filter_data);
        tv_data.setOnClickListener(this);
        findViewById(R.id.tv_letao_form_center_filter_submit).setOnClickListener(this);
        findViewById(R.id.iv_letao_form_center_filter_close).setOnClickListener(this);

        Intent intent=getIntent();
        String dataType=intent.getStringExtra("filter_data_type");//前面设置过的筛选类型
        String data=intent.getStringExtra("filter_data");//前面设置过的筛选日期
        if(!TextUtils.isEmpty(dataType)){
            // A contains check, not equality: any incoming type containing "1" selects day, even
            // if it also contains "2", and the whole incoming string is kept.
            if(dataType.contains("1")){
                mDataType=dataType;
                tv_day.setSelected(true);
            }else if(dataType.contains("2")){
                mDataType=dataType;
                tv_month.setSelected(true);
            }
        }

        // The date is restored even if the type matched neither case; submit is then still blocked
        // by the empty type check.
        if(!TextUtils.isEmpty(data)){
            mData=data;
            tv_data.setText(data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_letao_form_center_filter_close:
                finish();
                // Called after finish so this screen slides out downward instead of using the
                // default exit animation.
                overridePendingTransition(R.anim.activity_standby,R.anim.activity_slide_out_bottom);
                break;
            case R.id.tv_letao_form_center_filter_submit:
                // The type is checked before the date, so with neither set only the mode prompt is
                // shown.
                if(TextUtils.isEmpty(mDataType)){
                    ToastUtil.showText(mContext, "请选择按天或按月筛选");
                    return;
                }

                if(TextUtils.isEmpty(mData)){
                    ToastUtil.showText(mContext,"请选择日期");
                    return;
                }

                Intent intent=new Intent();
                intent.putExtra("filter_data_type",mDataType);
                intent.putExtra("filter_data",mData);
                // The result extras use the same keys onCreate reads, so the caller can pass them
                // back to reopen with this selection.
                setResult(RESULT_OK,intent);
                finish();
                overridePendingTransition(R.anim.activity_standby,R.anim.activity_slide_out_bottom);
                break;
            case R.id.rb_letao_form_center_filter_day:
                tv_day.setSelected(true);
                tv_month.setSelected(false);
                mDataType="1";
                // The date is cleared on mode switch because a day-mode date would not match the
                // year-month shape, and vice versa.
                mData="";
                tv_data.setText("");
                break;
            case R.id.rb_letao_form_center_filter_month:
                tv_day.setSelected(false);
                tv_month.setSelected(true);
                mDataType="2";
                mData="";
                tv_data.setText("");
                break;
            case R.id.rb_letao_form_center_filter_data:
                // The picker opens in full-date mode unless month mode is chosen, so tapping the
                // date before any mode also gets a full-date picker.
                int type=1;//筛选年月日
                if("2".equals(mDataType)){//筛选年月
                    type=2;
                }
                PopSelectDate mSelectDatePop = new PopSelectDate(mContext, type, 1);
                mSelectDatePop.setOnSelectDatePopListener(this);
                mSelectDatePop.showPopupWindow();
                break;
        }
    }

    /**
     * Back behaves like the close button; with no setResult call the caller receives
     * RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        //拦截返回按钮
        finish();
        overridePendingTransition(R.anim.activity_standby,R.anim.activity_slide_out_bottom);
    }

    @Override
    public void onSelectDatePopClick(String year, String month, String day, int position, int flag) {
        // Position 2 builds "year-month"; any other position adds the day as well.
        if (2 == position) {//按月查看
            mData=year + "-" + month;
        } else {//按日查看
            mData=year + "-" + month + "-" +day;
        }
        tv_data.setText(mData);
    }
}
