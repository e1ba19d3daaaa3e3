// Stand-in for the Tencent X5 SDK's QbSdk: there is no X5 core here, pages use the system WebView,
// so initialisation just reports that it is done.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public static void initX5Environment(Context context, PreInitCallback callback) {
        callback.onCoreInitFinished();
        callback.onViewInitFinished(false);
    }

    public interface PreInitCallback {

        void onCoreInitFinished();

        /** True would mean the X5 core was loaded; the system WebView is used instead. */
        void onViewInitFinished(boolean isX5Core);
    }
}
