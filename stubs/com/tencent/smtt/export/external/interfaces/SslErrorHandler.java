// Stand-in for the Tencent X5 SDK's SslErrorHandler: decides what happens after an SSL error.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {

    void cancel();
}
