package com.solvelin.fxbk.common.pay.alipay;

import android.app.Activity;

import com.payment.manager.Payment;

/**
 * 支付宝支付 channel, handed to PaymentManager.invokePay together with the server-built PayInfo.
 */
public class Alipay implements Payment {

    @Override
    public void setActivity(Activity activity) {
    }
}
