// Stand-in for the Tencent X5 SDK's SslError: the app only uses it as a parameter type.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
