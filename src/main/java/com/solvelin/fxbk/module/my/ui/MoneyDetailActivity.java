/*
 * Displays one funds record passed as a JSON string in the "item" extra and parsed into
 * MoneyDetailVO. The title, amount, type, method and time rows are always filled. The status,
 * applied, tax, real-amount, remark and image rows are shown only when their field is non-empty.
 * The amount's color depends on whether it contains a minus sign, and tapping the remark image
 * opens ShowImageActivity with that image URL.
 */
package com.solvelin.fxbk.module.my.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.constant.Constants;
import com.solvelin.fxbk.module.common.ui.ShowImageActivity;
import com.solvelin.fxbk.module.my.bean.MoneyDetailVO;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 资金详情
 */
public class MoneyDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_status, rl_apply_money, rl_tax_money, rl_real_money, rl_remark, rl_img_remark;
    private TextView tv_title, tv_money, tv_type, tv_way, tv_data, tv_status, tv_apply_money, tv_tax_money
            , tv_real_money, tv_remark;
    private ImageView iv_remark;
    private MoneyDetailVO mItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_detail);
        String item = getIntent().getStringExtra("item");
        // finish() only schedules closing, so init still runs after a failed parse; a null mItem
        // then throws inside init's try, and the catch there finishes again.
        try {
            mItem = JSON.parseObject(item, MoneyDetailVO.class);
        } catch (Exception e) {
            finish();
        }
        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        ((TextView) findViewById(R.id.titlebarCommon_tv_title)).setText("资金详情");

        tv_title = findViewById(R.id.tv_money_detail_title);
        tv_money = findViewById(R.id.tv_money_detail_money);
        tv_type = findViewById(R.id.tv_money_detail_type);
        tv_way = findViewById(R.id.tv_money_detail_way);
        tv_data = findViewById(R.id.tv_money_detail_data);
        tv_status = findViewById(R.id.tv_money_detail_status);
        tv_apply_money = findViewById(R.id.tv_money_detail_apply_money);
        tv_tax_money = findViewById(R.id.tv_money_detail_tax_money);
        tv_real_money = findViewById(R.id.tv_money_detail_real_money);
        tv_remark = findViewById(R.id.tv_money_detail_remark);
        iv_remark = findViewById(R.id.iv_money_detail_remark);

        rl_status = findViewById(R.id.rl_money_detail_status);
        rl_apply_money = findViewById(R.id.rl_money_detail_apply_money);
        rl_tax_money = findViewById(R.id.rl_money_detail_tax_money);
        rl_real_money = findViewById(R.id.rl_money_detail_real_money);
        rl_remark = findViewById(R.id.rl_money_detail_remark);
        rl_img_remark = findViewById(R.id.rl_img_money_detail_remark);

        // Any exception while filling the views, such as a null mItem or a null money, closes the
        // screen.
        try {
            // Prefixing "" turns a null field into the text "null" instead of throwing.
            tv_title.setText("" + mItem.title);
            tv_money.setText("" + mItem.money);
            tv_type.setText("" + mItem.name);
            tv_way.setText("" + mItem.toCardMethText);
            tv_data.setText("" + mItem.datetime);
            // A minus sign anywhere in the amount picks c_222222, as for "-50.00", and any other
            // amount, such as "50.00", gets c_fd4b0f. A null money throws here and is caught
            // below.
            if (mItem.money.contains("-")) {
                tv_money.setTextColor(getResources().getColor(R.color.c_222222));
            } else {
                tv_money.setTextColor(getResources().getColor(R.color.c_fd4b0f));
            }

            // Each optional row follows the same rule: hidden when its field is null or empty,
            // otherwise shown with that field's text.
            if (TextUtils.isEmpty(mItem.StatusText)) {
                rl_status.setVisibility(View.GONE);
            } else {
                rl_status.setVisibility(View.VISIBLE);
                tv_status.setText("" + mItem.StatusText);
            }

            if (TextUtils.isEmpty(mItem.applyMoeny)) {
                rl_apply_money.setVisibility(View.GONE);
            } else {
                rl_apply_money.setVisibility(View.VISIBLE);
                tv_apply_money.setText("" + mItem.applyMoeny);
            }

            if (TextUtils.isEmpty(mItem.taxMoeny)) {
                rl_tax_money.setVisibility(View.GONE);
            } else {
                rl_tax_money.setVisibility(View.VISIBLE);
                tv_tax_money.setText("" + mItem.taxMoeny);
            }

            if (TextUtils.isEmpty(mItem.realMoeny)) {
                rl_real_money.setVisibility(View.GONE);
            } else {
                rl_real_money.setVisibility(View.VISIBLE);
                tv_real_money.setText("" + mItem.realMoeny);
            }


            if (TextUtils.isEmpty(mItem.remark)) {
                rl_remark.setVisibility(View.GONE);
            } else {
                rl_remark.setVisibility(View.VISIBLE);
                tv_remark.setText("" + mItem.remark);
            }

            if (TextUtils.isEmpty(mItem.ImageUrl)) {
                rl_img_remark.setVisibility(View.GONE);
            } else {
                rl_img_remark.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(mItem.ImageUrl, iv_remark, Constants.options);
                // The tap listener on iv_remark is set only in this branch, after a non-empty
                // ImageUrl has been checked.
                iv_remark.setOnClickListener(this);
            }
        } catch (Exception e) {
            finish();
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
            case R.id.iv_money_detail_remark:
                Intent mIntent = new Intent(mContext, ShowImageActivity.class);
                // The single URL is passed under the "images" key as a plain string.
                mIntent.putExtra("images", mItem.ImageUrl);
                startActivityWithBottom(mIntent);
                break;
        }

    }

}
