/*
 * Resolves a Uri returned by a picture picker to a file path. getPicPathForKITKAT handles
 * DocumentsContract Uris from the external storage, downloads and media providers, and hands any
 * other Uri to getPicPathNormal. getPicPathNormal reads file Uris directly and asks the content
 * resolver for the DATA column of everything else. Every miss, null or failure comes back as "".
 */
package com.solvelin.fxbk.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns the Uri a picture picker returned into a file path. Both return "" when there is none.
 */
public class TakePictureUtil {

    /** For the pickers before KitKat: a file Uri or a MediaStore content Uri. */
    public static String getPicPathNormal(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        // A file Uri already carries the path. Any other scheme, such as content, goes to the
        // resolver query.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return nullToEmpty(uri.getPath());
        }
        return getDataColumn(context, uri, null, null);
    }

    /** From KitKat on, the picker may also return DocumentsContract Uris. */
    public static String getPicPathForKITKAT(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // Document ids have the form "volume:relative/path", and only the primary volume
                // is mapped: "primary:DCIM/a.jpg" becomes the external storage root plus
                // "/DCIM/a.jpg".
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                try {
                    // The document id must be a number here, and it is appended to the public
                    // downloads Uri. A non-numeric id gives "" through the catch.
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return "";
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // For media documents such as "image:42", the part after the colon is the row _ID
                // in the images table. Other document types fall through to "".
                String[] split = docId.split(":");
                if ("image".equals(split[0]) && split.length > 1) {
                    return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
                }
            }
            return "";
        }
        return getPicPathNormal(context, uri);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // Only the DATA column is requested. Any query exception is swallowed, so the method
            // returns "" after the cursor is closed.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return nullToEmpty(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
