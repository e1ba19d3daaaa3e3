// Stand-in for xUtils 2's PreferencesCookieStore: a CookieStore; this one keeps the cookies in memory.
package com.lidroid.xutils.util;

import android.content.Context;

import org.apache.http.impl.client.BasicCookieStore;

public class PreferencesCookieStore extends BasicCookieStore {

    public PreferencesCookieStore(Context context) {
    }
}
