package com.solvelin.fxbk.utils;

import java.util.Locale;

public class MathUtil {

    /**
     * Two decimals, rounded half up, with a dot: 59.7 -> "59.70", 19.9 * 3 -> "59.70".
     */
    public static String getTwoDoubleString(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
