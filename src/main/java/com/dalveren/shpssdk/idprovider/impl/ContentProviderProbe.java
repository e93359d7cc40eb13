/*
 * Reads an identifier from a content provider. isSupported first checks that the package manager
 * resolves a fixed provider authority, then getIdAsync queries a fixed URI and reads one column of
 * the first row. Results reach the caller only through IdCallback: onError gets false when the
 * provider is absent, and true when the query ran but yielded nothing or threw. The cursor is
 * closed on every path that reaches the query.
 */
package com.dalveren.shpssdk.idprovider.impl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dalveren.shpssdk.net.transport.body.IoUtils;
import com.dalveren.shpssdk.core.LogUtil;
import com.dalveren.shpssdk.idprovider.api.IdCallback;
import com.dalveren.shpssdk.util.StringDecoder;

public class ContentProviderProbe extends DefaultIdProvider {

    public ContentProviderProbe(Context context) {
        super(context);
    }

    /**
     * Returns null for a null or closed cursor, or when the decoded column name is not in the
     * result; only the first row is ever read.
     */
    private String getStringFromCursor(Cursor cursor) {
        String id = null;

        if(cursor != null && !cursor.isClosed()) {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(StringDecoder.decode("0116190010", "wwuuuvwwu"));
            if (index >= 0) {
                id = cursor.getString(index);
            }
        }

        return id;
    }

    @Override
    public void getIdAsync(IdCallback callback) {
        // With no callback or no context there is nowhere to report, so it returns silently
        // without any callback.
        if (callback == null || context == null) {
            return;
        }

        if(!isSupported()) {
            // The false flag separates "provider not resolvable" from the true flag used for every
            // failure after the query starts.
            callback.onError(false, null);
            return;
        }

        Cursor cursor = null;
        try {
            Uri uri = Uri.parse(StringDecoder.decode(
                    "141818031219024F5A5814191A591A131C0F0259101B0E1A135B1A0712181E1304121E5A", "wwvwwwvuu"));
            // Projection, selection and sort order are null; only selectionArgs carries a value,
            // one decoded string.
            cursor = context.getContentResolver().query(uri, null, null,
                    new String[]{StringDecoder.decode("18141F12", "wuvvvuuwv")}, null);
            String id = getStringFromCursor(cursor);
            // Both null and "" count as failure and report a decoded message instead of an id.
            if(TextUtils.isEmpty(id)) {
                callback.onError(true, StringDecoder.decode("121A07030E", "wwwwwuvuw"));
            } else {
                callback.onSuccess(id);
            }

        } catch (Throwable t) {
            // Any throwable, including a SecurityException from the resolver, becomes
            // onError(true, t.toString()).
            LogUtil.logWarningException(t);
            callback.onError(true, t.toString());
        } finally {
          // Runs after whichever callback fired, so the cursor is closed only once onSuccess or
          // onError has returned.
          IoUtils.closeQuietly(cursor);
        }
    }

    @Override
    public boolean isSupported() {
        // resolveContentProvider with flags 0 returns null when no provider holds the authority;
        // that null and any exception both end in false.
        try {
            PackageManager packageManager = context.getPackageManager();
            if(packageManager != null) {
                ProviderInfo providerInfo = packageManager.resolveContentProvider(
                        StringDecoder.decode("161A18591A101F0C005B13190E1A10581905101B1C1304111D", "uuuwwuvvu"), 0);
                if (providerInfo != null) {
                    return true;
                }
            }
        } catch (Throwable t) {
            LogUtil.logWarningException(t);
            t.printStackTrace();
        }

        return false;
    }
}
