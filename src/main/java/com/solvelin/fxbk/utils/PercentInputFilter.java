/*
 * Restricts an input field to a non-negative decimal of at most 100 with one dot and at most two
 * decimal places. Android calls filter for each edit, passing the new text source[start,end) that
 * replaces dest[dstart,dend). Returning "" drops the edit, returning dest's replaced slice keeps
 * the old text, and the last line accepts the edit. Each check runs in order, and the range check
 * parses the full text the edit would produce.
 */
package com.solvelin.fxbk.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自定义输入框输入规则类
 * 1、控制小数的长度
 * 2、控制"."的输入
 * 3、最大值
 */
public class PercentInputFilter implements InputFilter {

    private static final String POINTER = ".";
    private static final String ZERO = "0";
    private static final int POINTER_LENGTH = 2;

    private static final int MAX_VALUE = 100;
    Pattern mPattern;

    {
        // matches() must cover the whole source, so any character other than a digit or '.' fails.
        mPattern = Pattern.compile("([0-9]|\\.)*");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();

        //验证删除等按键
        if (TextUtils.isEmpty(sourceText)) {
            // An empty source is a deletion; returning "" lets it go through.
            return "";
        }

        //验证输入
        Matcher matcher = mPattern.matcher(source);
        //已经输入小数点的情况下，只能输入数字
        if (destText.contains(POINTER)) {
            if (!matcher.matches()) {
                return "";
            }
            //只能输入一个小数点
            if (POINTER.equals(sourceText)) {
                return "";
            }
            //小数点之后最多输入两位小数
            int index = destText.indexOf(POINTER);
            // Counts characters from the dot to the edit end: dest "1.5" typing at the end gives 3
            // - 1 = 2 and is allowed, while "1.55" gives 3 and is refused.
            int length = dend - index;
            if (length > POINTER_LENGTH) {
                return dest.subSequence(dstart, dend);
            }
        } else {
            if (!matcher.matches()) {
                return "";
            }
            //首位不能输入小数点
            if (POINTER.equals(sourceText) && TextUtils.isEmpty(destText)) {
                // A dot cannot be the first character of an empty field.
                return "";
            }
            //首位输入0起头，只能输入小数点
            if (ZERO.equals(destText) && !POINTER.equals(sourceText)) {
                // When the field holds exactly "0", only a dot may follow, so "05" cannot be
                // formed.
                return "";
            }
        }

        //验证输入的数字是否超过最大值
        double sumText;
        try {
            // Builds the text as it would be after the edit: "99" plus "9" parses to 999 and is
            // refused, while "10" plus "0" gives 100, which passes because the check is strictly
            // greater than.
            sumText = Double.parseDouble(destText.substring(0, dstart) + source.subSequence(start, end) + destText.substring(dend));
        } catch (NumberFormatException e) {
            // Text that is not a number, such as a pasted "1.2.", keeps the old text.
            return dest.subSequence(dstart, dend);
        }
        if (sumText > MAX_VALUE) {
            return dest.subSequence(dstart, dend);
        }

        // For a plain insertion dstart equals dend, so the result is just the typed text.
        return dest.subSequence(dstart, dend) + sourceText;
    }
}
