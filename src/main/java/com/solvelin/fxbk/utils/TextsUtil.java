/*
 * Reads and clears the system clipboard's text through the ClipboardManager getText and setText
 * calls.
 */
package com.solvelin.fxbk.utils;

import android.content.ClipboardManager;
import android.content.Context;

public class TextsUtil {
    public static String getShearPlateContent(Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        // With no text on the clipboard, an empty string is returned instead of null.
        if (cmb.getText() != null) {
            return cmb.getText().toString();
        }
        return "";
    }

    public static void clearShearPlateContent(Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard is overwritten with "" only when it currently holds text.
        if (cmb.getText() != null) {
            cmb.setText("");
        }
    }
}
