// Stand-in for the QiYu (Unicorn) customer-service SDK entry class: the service cannot be reached
// from here, so it is never available and the app shows its own "cannot contact support" dialog.
package com.qiyukf.unicorn.api;

import android.content.Context;

public class Unicorn {

    public static void init(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
    }

    public static boolean isServiceAvailable() {
        return false;
    }

    public static void setUserInfo(YSFUserInfo userInfo) {
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
    }
}
