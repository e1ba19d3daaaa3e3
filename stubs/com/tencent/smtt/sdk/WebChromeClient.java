// Stand-in for the Tencent X5 SDK's WebChromeClient: WebView forwards the android.webkit chrome
// client's events here; the defaults behave like android.webkit.WebChromeClient's.
package com.tencent.smtt.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;

public class WebChromeClient {

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    /** False lets the web view show its own alert dialog. */
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    /** False lets the web view show its own prompt dialog. */
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        return false;
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        uploadFile.onReceiveValue(null);
    }

    /** False means no chooser was shown. */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        return false;
    }

    public abstract static class FileChooserParams {

        public abstract Intent createIntent();

        /** The picked file, or null when the chooser was cancelled or returned nothing. */
        public static Uri[] parseResult(int resultCode, Intent data) {
            if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
                return null;
            }
            return new Uri[] { data.getData() };
        }
    }
}
