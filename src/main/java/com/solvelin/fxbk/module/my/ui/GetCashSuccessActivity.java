/*
 * Confirms a submitted withdrawal using only values passed in the launching Intent, with no
 * network call. onCreate copies the extras into fields, and init then fills the views and picks
 * one of two layouts from success_getcash_type. The page can be left only through its button,
 * because the title back button is hidden and back presses are ignored.
 */
package com.solvelin.fxbk.module.my.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.common.view.LoadingView;

/**
 * 提现申请成功页
 */
public class GetCashSuccessActivity extends BaseActivity implements View.OnClickListener, LoadingView.LoadingCallback {

    private RelativeLayout rl_balance;
    private TextView tv_success_title, tv_success_get_money, tv_success_get_money_key, tv_success_fc_balance, tv_success_tip, tv_submist;
    private LoadingView mLoadingView;

    private String mSuccessTitle = "";
    private String mSuccessRemark = "";
    private String mSuccessGetMoney = "";
    private String mSuccessFcBalance = "";
    private String mRealMoney = "";
    private String mGetCashType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_cash_success);

        Intent intent = getIntent();
        // Each field's empty-string default is replaced here, and getStringExtra returns null for
        // any extra the caller did not put.
        this.mSuccessTitle = intent.getStringExtra("success_title");
        this.mSuccessRemark = intent.getStringExtra("success_remark");
        this.mSuccessGetMoney = intent.getStringExtra("success_get_money");
        this.mSuccessFcBalance = intent.getStringExtra("success_fc_balance");
        this.mRealMoney = intent.getStringExtra("success_real_money");
        this.mGetCashType = intent.getStringExtra("success_getcash_type");

        init();
    }

    private void init() {
        // Hiding the title back button works with the empty onBackPressed below to force exit
        // through tv_submist.
        findViewById(R.id.titlebarCommon_iv_btnLeft).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.titlebarCommon_tv_title)).setText("提现申请成功");

        tv_success_title = findViewById(R.id.tv_store_get_cash_success_title);
        tv_success_get_money_key = findViewById(R.id.tv_store_get_cash_success_get_money_key);
        tv_success_get_money = findViewById(R.id.tv_store_get_cash_success_get_money);
        tv_success_fc_balance = findViewById(R.id.tv_store_get_cash_success_fc_balance);
        tv_success_tip = findViewById(R.id.tv_letao_get_cash_success_tip);
        tv_submist = findViewById(R.id.tv_letao_get_cash_success_submist);
        tv_submist.setOnClickListener(this);

        rl_balance = findViewById(R.id.rl_store_get_cash_success_fc_balance);
        mLoadingView = findViewById(R.id.loadingview_common);
        mLoadingView.setLoadCallback(this);

        // Failures while filling the views are swallowed, leaving the page as far as it got.
        try {
            tv_success_title.setText(mSuccessTitle);
            tv_success_tip.setText(mSuccessRemark);

            // 类型 "1" 显示余额与提现金额，其余显示实际到账金额
            if ("1".equals(mGetCashType)) {
                // A null type also lands in the else branch, since "1".equals(null) is false; the
                // two branches also set different button labels.
                rl_balance.setVisibility(View.VISIBLE);
                tv_success_fc_balance.setText("" + mSuccessFcBalance);
                tv_success_get_money_key.setText("提现金额");
                tv_success_get_money.setText("" + mSuccessGetMoney);
                tv_submist.setText("确定");
            } else {
                rl_balance.setVisibility(View.GONE);
                tv_success_get_money_key.setText("实际到账金额");
                tv_success_get_money.setText("" + mRealMoney);
                tv_submist.setText("知道了");
            }
        } catch (Exception e) {
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_letao_get_cash_success_submist:
                finish();
                break;

        }

    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onLoadingViewReload() {

    }

}
