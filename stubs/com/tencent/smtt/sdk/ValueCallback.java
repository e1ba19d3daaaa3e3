// Stand-in for the Tencent X5 SDK's ValueCallback: receives a value from the web view.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {

    void onReceiveValue(T value);
}
