package com.dalveren.shpssdk;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.dalveren.shpssdk.core.AppContextHolder;
import com.dalveren.shpssdk.storage.PrefsCache;
import com.dalveren.shpssdk.util.StringDecoder;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class CacheProvider extends ContentProvider
{
    /**
     * The main process has the same name as the package. Returns true when the context, the
     * process name or the package name is missing, so an unknown process counts as main.
     */
    public static boolean isMainProcess(Context context)
    {
        if (context != null)
        {
            String process = getProcessName(context);
            if (!TextUtils.isEmpty(process))
            {
                String pkg = context.getPackageName();
                if (!TextUtils.isEmpty(pkg))
                {
                    return TextUtils.equals(pkg, process);
                }
            }
        }
        return true;
    }

    /**
     * Returns "" when every lookup fails. Exceptions are swallowed, and whatever was found so far
     * is returned.
     */
    public static String getProcessName(Context context)
    {
        String result = "";
        try
        {
            // API 28 and later expose the process name directly; older versions reach it by
            // reflection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            {
                result = Application.getProcessName();
            } else
            {
                Class<?> cls = Class.forName(StringDecoder.decode("17181305181E125B140606593614031F031C020F231F05121711", "vvwwwwvuu"));
                Method method = cls.getDeclaredMethod(StringDecoder.decode("16030507101B0225071A151206063B171810", "uvwuuuvuu"));
                method.setAccessible(true);
                Object invoke = method.invoke(null);
                result = (String) invoke;
            }

            // Fallback: find this process's pid among the running app processes.
            if (TextUtils.isEmpty(result))
            {
                int pid = android.os.Process.myPid();
                ActivityManager am = (ActivityManager) context.getSystemService(StringDecoder.decode("1715021C031F030F", "vvvuuvwvu"));
                List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
                if ((infos != null) && (infos.isEmpty() == false))
                {
                    for (ActivityManager.RunningAppProcessInfo i : infos)
                    {
                        if (i.pid == pid)
                        {
                            result = i.processName;
                            break;
                        }
                    }
                }
            }
        } catch (Throwable t)
        {
            t.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean onCreate()
    {
        try
        {
            Context ctx = getContext();
            if (ctx != null)
            {
                // Falls back to the provider's own context when no application context is
                // available.
                if (ctx.getApplicationContext() == null)
                {
                    AppContextHolder.getInstance().init(ctx);
                }
                else
                {
                    AppContextHolder.getInstance().init(ctx.getApplicationContext());
                }
            }
        } catch (Throwable t)
        {
            t.printStackTrace();
        }
        // Reports success even if attaching fails, so the provider still loads.
        return true;
    }

    /**
     * The first path segment selects the mode, and only one mode is served. Any other mode, a
     * missing segment or a failure returns null. Each row holds key, type tag and value.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        try
        {
            String[] header = uri.getPath().split(StringDecoder.decode("58", "wuvuuvvvv"));
            String mode = header[1];
            if (mode.equals(StringDecoder.decode("12130329161A1B", "uvwvwvwww")))
            {
                Map<String, ?> data = PrefsCache.getAll(getContext());
                if (data != null)
                {
                    final String cc = StringDecoder.decode("1602040519052A18141812", "uwvvvwuvu");
                    final String tc = StringDecoder.decode("1402040518042A020F0712", "wwvvwvuvv");
                    final String tv = StringDecoder.decode("140304061A052A03141B0313", "wvvuuwuuu");
                    MatrixCursor ret = new MatrixCursor(new String[] {cc, tc, tv});
                    for (String key : data.keySet())
                    {
                        // The type tag stays null for value types other than Boolean, String,
                        // Integer, Long and Float.
                        Object[] item = new Object[]{key, null, data.get(key)};
                        if (item[2] instanceof Boolean)
                        {
                            item[1] = StringDecoder.decode("171A1A1B10161B", "uuuwuwuww");
                        } else if (item[2] instanceof String)
                        {
                            item[1] = StringDecoder.decode("0401071F1812", "wuuvvuwwv");
                        } else if (item[2] instanceof Integer)
                        {
                            item[1] = StringDecoder.decode("1F1803", "vvwuvvwuw");
                        } else if (item[2] instanceof Long)
                        {
                            item[1] = StringDecoder.decode("1A181811", "vwvvvvuvw");
                        } else if (item[2] instanceof Float)
                        {
                            item[1] = StringDecoder.decode("111B1A1403", "wwuuwwuuv");
                        }
                        ret.addRow(item);
                    }
                    return ret;
                }
            }
        } catch (Throwable t)
        {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * The path is /group/key and the answer is returned as text. Any failure, including a path
     * with fewer than two segments, yields "".
     */
    @Override
    public String getType(Uri uri)
    {
        try
        {
            String[] header = uri.getPath().split(StringDecoder.decode("58", "wvuuuvwww"));
            String group = header[1];
            String key = header[2];
            if (group.equals(StringDecoder.decode("151A1902171E1B", "vuwvvwuwv")))
            {
                // Concatenation turns the boolean into "true" or "false", and a null cached string
                // into "null".
                return "" + PrefsCache.contains(getContext(), key);
            }
            return "" + PrefsCache.getStringWithCache(getContext(), key, group);
        } catch (Throwable t)
        {
            t.printStackTrace();
        }
        return "";
    }

    /**
     * Stores the value found under a fixed ContentValues key at the key from the path. A null
     * value is ignored, and the method always returns null.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        try
        {
            String[] header = uri.getPath().split(StringDecoder.decode("5A", "uvuwuwvvu"));
            String group = header[1];
            String key = header[2];
            Object value = values.get(StringDecoder.decode("01161B0310", "wwwvuuwuw"));
            if (value != null)
            {
                PrefsCache.put(getContext(), key, value);
            }
        } catch (Throwable t)
        {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * One group name clears everything; any other group removes the second path segment's key if
     * it exists. Always reports 0 rows.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        try
        {
            String[] header = uri.getPath().split(StringDecoder.decode("5A", "uvvwvuuuv"));
            String group = header[1];
            if (group.equals(StringDecoder.decode("161A121418", "uvwuvwuwv")))
            {
                PrefsCache.clear(getContext());
            } else
            {
                String key = header[2];
                if (PrefsCache.contains(getContext(), key))
                {
                    PrefsCache.remove(getContext(), key);
                }
            }
        } catch (Throwable t)
        {
            t.printStackTrace();
        }

        return 0;
    }

    /**
     * Updates are a no-op that reports 0 rows.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }
}
