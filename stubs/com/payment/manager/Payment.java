// Stand-in for com.payment.manager's Payment: a payment channel (the app's WXPay and Alipay),
// given the activity it pays from.
package com.payment.manager;

import android.app.Activity;

public interface Payment {

    void setActivity(Activity activity);
}
