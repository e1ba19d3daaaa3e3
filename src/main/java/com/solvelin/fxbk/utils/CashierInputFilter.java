/*
 * Limits an amount field to digits and a single decimal point, with no leading point, no digit
 * after a lone "0", at most two decimals before the cursor and a value no greater than
 * Integer.MAX_VALUE. Returning "" drops the typed text. Returning the replaced part of dest leaves
 * the field unchanged. The final line accepts the input.
 */
package com.solvelin.fxbk.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CashierInputFilter implements InputFilter {

    private static final String POINTER = ".";

    private static final String ZERO = "0";

    private static final int POINTER_LENGTH = 2;

    private static final int MAX_VALUE = Integer.MAX_VALUE;

    Pattern p = Pattern.compile("([0-9]|\\.)*");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        String sourceText = source.toString();
        String destText = dest.toString();

        //验证删除等按键
        if (TextUtils.isEmpty(sourceText)) {
            return "";
        }

        Matcher m = p.matcher(source);

        // 已经存在小数点
        if (destText.contains(POINTER)) {
            if (!m.matches()) {
                return "";
            } else {
                if (sourceText.contains(POINTER)) { //只能输入一个小数点
                    return "";
                }
            }

            // 验证小数位精度是否正确
            if ((dend - destText.indexOf(POINTER)) > POINTER_LENGTH) {
                return dest.subSequence(dstart, dend);
            }

        } else {
            if (!m.matches()) {
                return "";
            } else {
                if (POINTER.equals(sourceText) && TextUtils.isEmpty(destText)) { //第一个不能输入小数点
                    return "";
                }
                //首位为0时只能输入小数点
                if (ZERO.equals(destText) &&
                        !POINTER.equals(sourceText)) {
                    return "";
                }
            }
        }

        // 验证输入金额的大小
        double sumText = Double.parseDouble(destText + sourceText);
        if (sumText > MAX_VALUE) {
            return dest.subSequence(dstart, dend);
        }

        return dest.subSequence(dstart, dend) + sourceText;
    }

}
