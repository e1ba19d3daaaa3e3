/*
 * Shows toasts through two static Toast fields. showText reuses a single toast and only changes
 * its text, so each call replaces the text on screen. showBigText builds a centred dark view with
 * rounded corners on every call and cancels the previous big toast first. cancelToast hides both
 * toasts and drops them, so the next call creates them anew.
 */
package com.solvelin.fxbk.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * One shared short Toast: a new text replaces the one on screen instead of queueing behind it.
 */
public class ToastUtil {

    private static Toast mToast;
    private static Toast mBigToast;

    public static void showText(Context context, String text) {
        if (mToast == null) {
            // The application context is used because the toast stays in a static field after the
            // calling screen is gone.
            mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public static void showText(Context context, int resId) {
        showText(context, context.getString(resId));
    }

    public static void showToast(Context context, String text) {
        showText(context, text);
    }

    public static void showToast(Context context, int resId) {
        showText(context, context.getString(resId));
    }

    /**
     * A larger toast in the middle of the screen, for results the user should not miss.
     */
    public static void showBigText(Context context, String text) {
        Context app = context.getApplicationContext();
        float density = app.getResources().getDisplayMetrics().density;
        // Sizes are dp values scaled by density. At density 2.0 the padding is 32 px top and
        // bottom, 64 px left and right, and the corner radius is 16 px.
        int padding = (int) (16 * density);
        TextView tv = new TextView(app);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(padding * 2, padding, padding * 2, padding);
        GradientDrawable bg = new GradientDrawable();
        // The colour is black with alpha 0xCC, which is 204 of 255 or about 80% opacity.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        tv.setBackgroundDrawable(bg);
        if (mBigToast != null) {
            mBigToast.cancel();
        }
        mBigToast = new Toast(app);
        mBigToast.setView(tv);
        mBigToast.setDuration(Toast.LENGTH_SHORT);
        mBigToast.setGravity(Gravity.CENTER, 0, 0);
        mBigToast.show();
    }

    public static void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        if (mBigToast != null) {
            mBigToast.cancel();
            mBigToast = null;
        }
    }
}
