/*
 * Reads three string extras from the launching intent and parses the location extra into a bean
 * with fastjson. It joins labelled values from both into one multi-line text for a single label.
 * The only interaction is the title bar's back button, which finishes the screen.
 */
package com.solvelin.fxbk.module.mty.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.module.mty.bean.MtyLocationVO;

/**
 * 设备位置. Stands in for the Gaode (AMap) map screen (no map engine is part of the app): the
 * device's last location from the "location_info" extra, with the "imei" and "listening_mobile"
 * extras, is shown as text.
 */
public class MtyGdMapActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mty_gd_map_info);
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);

        MtyLocationVO location = JSON.parseObject(getIntent().getStringExtra("location_info"), MtyLocationVO.class);
        // If parsing yields null, an empty bean stands in, so each location field below reads as
        // null and prints blank instead of the screen failing.
        if (location == null) {
            location = new MtyLocationVO();
        }
        // Each entry is a label, its value and a newline; the last entry has no newline, so the
        // text ends without a blank line.
        StringBuilder info = new StringBuilder();
        info.append("设备号：").append(text(getIntent().getStringExtra("imei"))).append("\n");
        info.append("监听号码：").append(text(getIntent().getStringExtra("listening_mobile"))).append("\n");
        info.append("姓名：").append(text(location.realname)).append("\n");
        info.append("手机号：").append(text(location.mobile)).append("\n");
        info.append("地址：").append(text(location.address)).append("\n");
        info.append("经度：").append(text(location.lng)).append("\n");
        info.append("纬度：").append(text(location.lat)).append("\n");
        info.append("定位时间：").append(text(location.log_time));
        ((TextView) findViewById(R.id.tv_mty_gd_map_info)).setText(info);
    }

    /**
     * StringBuilder.append on a null String appends the word "null", so absent values are turned
     * into empty text first.
     */
    private String text(String value) {
        return value == null ? "" : value;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
        }
    }
}
