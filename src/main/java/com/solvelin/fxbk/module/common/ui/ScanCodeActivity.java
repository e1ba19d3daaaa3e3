package com.solvelin.fxbk.module.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.utils.ToastUtil;

/**
 * 扫一扫. Stands in for the camera QR-code scanner (no scanning library is part of the app): the
 * code is typed in, and confirming returns it as the "content" extra with RESULT_OK.
 */
public class ScanCodeActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_code_input);
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        findViewById(R.id.tv_scan_code_confirm).setOnClickListener(this);
        et_content = (EditText) findViewById(R.id.et_scan_code_content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
            case R.id.tv_scan_code_confirm:
                String content = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showText(mContext, "请输入二维码内容");
                    return;
                }
                hideSoftInputFromWindow();
                setResult(RESULT_OK, new Intent().putExtra("content", content));
                finish();
                break;
        }
    }
}
