// Stand-in for the Tencent X5 SDK's JsResult: answers a page's JavaScript dialog.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {

    void cancel();
}
