// Stand-in for JD Kepler's KeplerApiManager: JD's servers and the JD app cannot be reached from
// here, so init reports failure and opening a page reports "started" (1) then "JD app not
// installed" (3), which makes the app open the URL in its own web page.
package com.kepler.jd.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

public class KeplerApiManager {

    private static final int STATUS_STARTED = 1;
    private static final int STATUS_NOT_INSTALLED = 3;

    private static final KeplerApiManager INSTANCE = new KeplerApiManager();

    public static void asyncInitSdk(Context context, String appKey, String appSecret, final AsyncInitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure();
            }
        });
    }

    public static KeplerApiManager getWebViewService() {
        return INSTANCE;
    }

    public void openAppWebViewPage(Context context, String url, KeplerAttachParameter parameter, OpenAppAction action) {
        action.onStatus(STATUS_STARTED, url);
        action.onStatus(STATUS_NOT_INSTALLED, url);
    }
}
