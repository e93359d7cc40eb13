/*
 * Key-value persistence that first goes through a ContentProvider, addressed by a URI built from
 * the app's package name, and falls back to PrefsCache when a provider call throws. Two prefixes
 * built from the same base are used: string reads and writes use one, while long reads, long
 * writes and removal use the other. Reads take the value from the provider's getType result, and a
 * decoded marker string maps to the caller's default. With no context in AppContextHolder, writes
 * do nothing and reads return the default.
 */
package com.dalveren.shpssdk.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dalveren.shpssdk.storage.PrefsCache;
import com.dalveren.shpssdk.util.StringDecoder;

public class ValueStore {

    /**
     * The package name sits between two decoded parts, so each app addresses its own provider.
     */
    private static String buildBaseUri(Context context) {
        return StringDecoder.decode("161818031219034D595A","uwvwwwwwv") +
                context.getPackageName() + StringDecoder.decode("581B1E145B0406", "vwwvuwuww");
    }

    private static String buildUriPrefix(Context context) {
        // The key is appended right after this prefix without URI encoding.
        return buildBaseUri(context) + StringDecoder.decode("580401041E191058","wwuvwwwwu");
    }

    private static String buildLegacyUriPrefix(Context context) {
        return buildBaseUri(context) + StringDecoder.decode("5A1B19191059","uwvwwvvww");
    }

    /**
     * Class-level synchronization serializes saveString with saveLong, but not with reads or
     * removal. An empty key is ignored, and PrefsCache is written only when the provider call
     * throws, not when insert merely returns null.
     */
    public static synchronized void saveString(String key, String value) {
        Context context = AppContextHolder.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = Uri.parse(ValueStore.buildUriPrefix(context) + key);
            ContentValues contentValues = new ContentValues();
            contentValues.put(StringDecoder.decode("00141B0012","vuwuwuwuw"), value);
            contentResolver.insert(uri, contentValues);
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                PrefsCache.put(context, key, value);
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Uses the same prefix as the long accessors and, unlike saveString, does not check for an
     * empty key.
     */
    public static void removeValue(String key) {
        Context context = AppContextHolder.getInstance().getContext();
        if (context == null) {
            return;
        }
        try {
            context.getContentResolver().delete(Uri.parse(buildLegacyUriPrefix(context) + key), null, null);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            try {
                PrefsCache.remove(context, key);
            } catch (Throwable throwable1) {
                throwable1.printStackTrace();
            }
        }
    }

    /**
     * The provider returns the value through getType; a null type means it gave no answer and the
     * read moves on to PrefsCache, while the decoded marker type returns defValue.
     */
    public static String getString(String key, String defValue) {
        Context context = AppContextHolder.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(key)) {
            return defValue;
        }
        String ret = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = Uri.parse(buildUriPrefix(context) + key);
            String type = contentResolver.getType(uri);
            if (type != null) {
                if (TextUtils.equals(type, StringDecoder.decode("1B021A1A", "uwvvvuvwu"))) {
                    return defValue;
                }
                return type;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        try {
            // A value equal to the decoded marker becomes defValue, and any exception, including a
            // null result, also gives defValue.
            ret = PrefsCache.getStringWithCache(context, key, StringDecoder.decode("0401041C1B12","wuvuuuwuu"));
            if (ret.equals(StringDecoder.decode("1802191A", "vwuvvvuvw"))) {
                ret = defValue;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ret = defValue;
        }
        return ret;
    }

    /**
     * Unlike saveString there is no empty-key check; the Long is put under a decoded column name.
     */
    public static synchronized void saveLong(String key, Long value) {
        Context context = AppContextHolder.getInstance().getContext();
        if (context == null) {
            return;
        }
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = Uri.parse(buildLegacyUriPrefix(context) + key);
            ContentValues contentValues = new ContentValues();
            contentValues.put(StringDecoder.decode("00161A0013","vwvuvwwuw"), value);
            contentResolver.insert(uri, contentValues);
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                PrefsCache.put(context, key, value);
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * The provider's type string is parsed as a long, so a type of "42" returns 42. A non-numeric
     * type throws, is caught, and the read falls through to PrefsCache.
     */
    public static long getLong(String key, long defValue) {
        Context context = AppContextHolder.getInstance().getContext();
        if (context == null) {
            return defValue;
        }
        String ret = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = Uri.parse(ValueStore.buildLegacyUriPrefix(context) + key);
            String type = contentResolver.getType(uri);
            if (type != null) {
                if (type.equals(StringDecoder.decode("1B021919","uwuuwwwuu"))) return defValue;
                return Long.parseLong(type);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        try {
            // The cached string is parsed the same way; the marker value or a parse failure both
            // return defValue.
            ret = PrefsCache.getStringWithCache(context, key, StringDecoder.decode("1B181912","wwwuuvvuv"));
            if (ret.equals(StringDecoder.decode("1B03191A","uvuvvuuuw"))) return defValue;
            return Long.parseLong(ret);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return defValue;
    }
}
