/*
 * Holds one shared instance per process with an application Context and an initialized flag, and
 * three private @Keep accessors that return random content, a signature or a named config as byte
 * arrays. Each accessor first calls ensureInitialized, so something must set initialized to true
 * before any of them runs, or they throw IllegalStateException.
 */
package com.dalveren.x;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import xcore.ConfigContentReader;
import xcore.RandomContentProvider;
import xcore.SignatureProvider;

public final class X {

    public static volatile X instance;

    public Context context;
    public boolean initialized;

    @Keep
    public static X getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each creating one. volatile makes
        // the new instance visible to other threads.
        if (instance == null) {
            synchronized (X.class) {
                if (instance == null) {
                    instance = new X();
                }
            }
        }
        return instance;
    }

    @Keep
    private byte[] getRandomContent() {
        ensureInitialized();
        String randomContent = RandomContentProvider.getContent(context);
        // getBytes uses the platform default charset, and a null string from the provider gives
        // null rather than an empty array.
        return randomContent != null ? randomContent.getBytes() : null;
    }

    @Keep
    private byte[] getSign() {
        ensureInitialized();
        String signature = SignatureProvider.getSign(context);
        return signature != null ? signature.getBytes() : null;
    }

    @Keep
    private byte[] getConfigContent(String configName) {
        ensureInitialized();
        // A null or empty name returns null without reading anything, but only after the init
        // check, so an uninitialized instance still throws.
        if (TextUtils.isEmpty(configName)) {
            return null;
        }
        String configContent = ConfigContentReader.read(context, configName);
        return configContent != null ? configContent.getBytes() : null;
    }

    public final void ensureInitialized() {
        if (!initialized) {
            throw new IllegalStateException("please init first");
        }
    }

    public Context getContext() {
        return context;
    }

}
