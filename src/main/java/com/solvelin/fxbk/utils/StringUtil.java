/*
 * Static string, clipboard and styled-text helpers. They mask phone numbers, append query
 * parameters to URLs, copy text with a toast, style parts of a string with spans and match URLs
 * against a list. The URL and prompt-script helpers read stored values through SharePre and
 * SharePreHome.
 */
package com.solvelin.fxbk.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.solvelin.fxbk.R;

import java.util.List;

public class StringUtil {

    public static String getFormattedPhone(String oldPhone) {
        // A digit is masked only when at least three digits come before it and four come after, so
        // "13812345678" becomes "138****5678". A null argument throws.
        return oldPhone.trim().replaceAll("(?<=\\d{3})\\d(?=\\d{4})", "*");
    }

    public static String addPlatform(Context context, String url) {
        // The separator depends on whether a query already exists: "a.html" becomes
        // "a.html?platform=android", and "a.html?x=1" becomes "a.html?x=1&platform=android".
        if (url.contains("?")) {
            url = url + "&platform=android";
        } else {
            url = url + "?platform=android";
        }
        return url;
    }

    public static String addToken(Context context, String url) {
        if (url.contains("?")) {
            // The stored token defaults to "", so with no saved token the URL still carries an
            // empty "token=" parameter.
            url = url + "&token=" + SharePre.getInstance(context).getValue("token_id", "") + "&from=app" + "&platform=android";
        } else {
            url = url + "?token=" + SharePre.getInstance(context).getValue("token_id", "") + "&from=app" + "&platform=android";
        }
        return url;
    }

    public static void copyText(Activity activity, String content) {
        // Null or empty content skips the clipboard and shows the failure toast.
        if (!TextUtils.isEmpty(content)) {
            // Versions above Honeycomb use the ClipData clipboard. Older versions fall back to the
            // legacy text clipboard.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("copy", content);
                cm.setPrimaryClip(clip);
            } else {
                android.text.ClipboardManager cmb = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(content);
            }
            ToastUtil.showText(activity, "复制成功");
        } else {
            ToastUtil.showText(activity, "复制失败");
        }
    }

    public static void copyText(Activity activity, String content, String message) {
        if (!TextUtils.isEmpty(content)) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("copy", content);
                cm.setPrimaryClip(clip);
            } else {
                android.text.ClipboardManager cmb = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(content);
            }
            // The message decides whether any toast appears. With an empty message, both success
            // and failure stay silent, and on failure the fixed failure text replaces the message.
            if (!TextUtils.isEmpty(message)) {
                ToastUtil.showBigText(activity, message);
            }
        } else {
            if (!TextUtils.isEmpty(message)) {
                ToastUtil.showBigText(activity, "复制失败");
            }
        }
    }

    public static boolean isMobileNum(String number) {
        // Any 11-character string that starts with "1" passes. The characters after the first are
        // not checked to be digits.
        if (TextUtils.isEmpty(number)) return false;
        if (number.length() <= 0) return false;
        if (!number.startsWith("1")) return false;
        if (number.length() != 11) return false;
        return true;
    }


    /**
     * The size is in pixels, because the int constructor of AbsoluteSizeSpan is used.
     */
    public static CharSequence toSpanStringSize(Context context, String str, int size) {
        try {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(str);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan ss2 = new AbsoluteSizeSpan(size);
            char[] c = str.toCharArray();
            // 最后三个字符使用指定字号
            spannableStringBuilder.setSpan(ss2, c.length - 3, c.length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            return spannableStringBuilder;
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * The styled range starts at index 5 and is not guarded, so a string shorter than five
     * characters makes setSpan throw to the caller.
     */
    public static void storeActiveSpan(final Context context, String str, TextView tv) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(str);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {


            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.c_000000));
                ds.setUnderlineText(true);
            }
        }, 5, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight keeps the TextView from tinting the span when it is pressed.
        tv.setHighlightColor(Color.TRANSPARENT);
        tv.setText(spannableString);
    }

    public static boolean checkUrl(String url, List<String> mAllSupportUrls) {
        if (!TextUtils.isEmpty(url) && mAllSupportUrls != null) {
            for (String supportUrl : mAllSupportUrls) {
                // Only the URL is lower-cased. Entries in the list must already be lower case to
                // match. A null or empty URL, or a null list, gives false.
                if (url.toLowerCase().contains(supportUrl)) {
                    return true;
                }
            }
        }
        return false;
    }

    //js 膨胀说明 如vip 返利 购物优惠等
    public static String getSSMTipJs(Context mContext) {
        // The stored script is returned when present. The fixed default is used only when the
        // stored value is missing or empty.
        String jsStr = SharePreHome.getHomeInstance(mContext).getValue("hhr_rebate_percent", "");
        if (TextUtils.isEmpty(jsStr)) {
            jsStr = "zjletao.setPercent(0.1, 'VIP返利')";
        }
        return jsStr;
    }
}
