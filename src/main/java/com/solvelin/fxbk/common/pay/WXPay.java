package com.solvelin.fxbk.common.pay;

import android.app.Activity;

import com.payment.manager.Payment;

/**
 * 微信支付 channel, handed to PaymentManager.invokePay together with the server-built PayInfo.
 */
public class WXPay implements Payment {

    @Override
    public void setActivity(Activity activity) {
    }
}
