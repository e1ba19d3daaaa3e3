// Stand-in for com.payment.manager's PaymentManager: no payment service can be reached from here,
// so every payment answers unpaid through onPayFail, on the main thread.
package com.payment.manager;

import android.os.Handler;
import android.os.Looper;

public class PaymentManager {

    private static final PaymentManager INSTANCE = new PaymentManager();

    public static PaymentManager getInstance() {
        return INSTANCE;
    }

    public void invokePay(Payment payment, final PayInfo info, final PaymentResultListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPayFail(info, -1, "支付服务不可用，订单未支付");
            }
        });
    }

    public interface PaymentResultListener {

        void onPaySuccess(PayInfo info);

        void onPayFail(PayInfo info, int errorCode, String errorMsg);
    }
}
