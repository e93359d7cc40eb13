/*
 * Obtains an identifier by reflection. The constructor loads a class by a decoded name, creates it
 * through its no-argument constructor, and looks up two methods that each take a Context.
 * getIdAsync calls the first method and falls back to the second when the first yields nothing.
 * Any field left null by a failed lookup makes its call return null instead of throwing.
 */
package com.dalveren.shpssdk.idprovider.impl;

import android.content.Context;
import android.text.TextUtils;

import com.dalveren.shpssdk.core.LogUtil;
import com.dalveren.shpssdk.idprovider.api.IdCallback;
import com.dalveren.shpssdk.util.StringDecoder;

import java.lang.reflect.Method;

public class ReflectiveIdProbe extends DefaultIdProvider {

    /**
     * Stays null, and so does every other field, when loading or instantiating the class fails.
     */
    private Class providerClass;
    private Object providerInstance;
    /**
     * Primary and fallback lookups; each is null if its own getMethod failed, independently of the
     * other.
     */
    private Method idMethod;
    private Method altIdMethod;

    public ReflectiveIdProbe(Context context) {
        super(context);

        try {
            providerClass = Class.forName(StringDecoder.decode(
                    "14191B5914191204181E12581E11591F1B071B583F13250519001E1313043E18071A", "wvvwuwvvw"));
            providerInstance = providerClass.newInstance();
        } catch (Throwable t) {
            LogUtil.logWarningException(t);
            t.printStackTrace();
            // Returning here skips both method lookups, since they need providerClass.
            return;
        }

        try {
            idMethod = providerClass.getMethod(StringDecoder.decode("1112033A373C32", "vwwuvuvuu"), Context.class);
        } catch (Throwable t) {
            LogUtil.logWarningException(t);
            t.printStackTrace();
        }

        try {
            altIdMethod = providerClass.getMethod(StringDecoder.decode("10100331131017001B0320333C32", "wuwuvvvuw"),
                    Context.class);
        } catch (Throwable t) {
            LogUtil.logWarningException(t);
            t.printStackTrace();
        }
    }

    /**
     * Returns null when the instance or method is missing, or when the invocation or the cast to
     * String throws.
     */
    private String invokeIdMethod(Context context, Method method) {
        if (providerInstance != null && method != null) {
            try {
                return (String) method.invoke(providerInstance, context);
            } catch (Throwable t) {
                LogUtil.logWarningException(t);
                t.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void getIdAsync(IdCallback callback) {
        if (callback == null || context == null) {
            return;
        }

        // isSupported loads its class again on every call rather than consulting providerInstance,
        // so it can return true while the fields are null; the call then ends in onError(true,
        // ...).
        if (!isSupported()) {
            callback.onError(false, null);
            return;
        }

        // Example: if the first method returns "", the fallback is invoked; if that returns null,
        // the callback gets onError(true, decoded message).
        String id = invokeIdMethod(context, idMethod);
        if (TextUtils.isEmpty(id)) {
            id = invokeIdMethod(context, altIdMethod);
        }

        if (TextUtils.isEmpty(id)) {
            callback.onError(true, StringDecoder.decode("131A07030F", "vwwwvwwvu"));
        } else {
            callback.onSuccess(id);
        }
    }

    @Override
    public boolean isSupported() {
        try {
            // Class.forName throwing ClassNotFoundException, or any other throwable, yields false.
            Class.forName(StringDecoder.decode(
                    "15191A58171811051A1F12591F12581C1A051A583E1226041A011C1213053F1B0619", "vvwvvvuwu"));
            return true;
        } catch (Throwable t) {
            LogUtil.logWarningException(t);
            t.printStackTrace();
            return false;
        }
    }
}
