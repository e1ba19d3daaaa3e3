// Stand-in for Alibaba Baichuan's AlibcTradeSDK: the Baichuan service cannot be reached from here,
// so init reports failure on the main thread; destory() has nothing to release.
package com.alibaba.baichuan.android.trade;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {

    public static void asyncInit(Application application, final AlibcTradeInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(-1, "Baichuan service is not available");
            }
        });
    }

    public static void destory() {
    }
}
