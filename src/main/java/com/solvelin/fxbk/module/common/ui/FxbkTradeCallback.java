/*
 * Trade callback that reports outcomes as short toasts shown on the application context rather
 * than on the stored activity.
 */
package com.solvelin.fxbk.module.common.ui;

import android.app.Activity;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.context.AlibcResultType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.solvelin.fxbk.base.BaseApplication;

public class FxbkTradeCallback implements AlibcTradeCallback {

    private Activity mActivity;

    public FxbkTradeCallback(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
        // Only cart and pay result types show a toast; any other type passes silently.
        if (alibcTradeResult.resultType.equals(AlibcResultType.TYPECART)) {
            Toast.makeText(BaseApplication.application, "加购成功", Toast.LENGTH_SHORT).show();
        } else if (alibcTradeResult.resultType.equals(AlibcResultType.TYPEPAY)) {
            Toast.makeText(BaseApplication.application, "支付成功", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        // Failures show a toast only when the message contains "支付失败"; every other failure message
        // shows nothing.
        if (msg.contains("支付失败")) {
            Toast.makeText(BaseApplication.application, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }
}
