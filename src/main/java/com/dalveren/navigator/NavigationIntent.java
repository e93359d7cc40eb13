/*
 * Wraps an Intent so that the screen that starts a navigation and the screen that receives it use
 * one set of extra keys. A Builder puts the path, the data as JSON text, the name of the sending
 * screen and the options into a new intent. The receiving side wraps the intent it got in a
 * NavigationIntent and reads them back. Every getter except getPath turns a missing extra into a
 * default, so callers need not check those for null.
 */
package com.dalveren.navigator;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.dalveren.navigator.options.JumpOption;
import com.dalveren.navigator.options.PopOption;
import com.dalveren.navigator.options.PushOption;
import com.dalveren.react.sdk.util.GsonUtil;

/**
 * Reads and writes the navigation extras of an intent: the data as a JSON string, the path, the
 * options and the name of the screen a result came from.
 */
public class NavigationIntent {
    /**
     * Writer and reader share these keys; renaming one makes the getters miss extras that were put
     * under the old name.
     */
    public static final String KEY_DATA = "PUSH_DATA_KEY";
    public static final String KEY_PATH = "navigation_path";
    public static final String KEY_FROM_NAME = "navigation_from_name";
    public static final String KEY_POP_OPTION = "navigation_pop_option";
    public static final String KEY_PUSH_OPTION = "navigation_push_option";
    public static final String KEY_FROM_JUMP = "navigation_from_jump";
    public static final String KEY_JUMP_OPTION = "navigation_jump_option";

    /**
     * Held, not copied, so the getters read whatever extras the intent has at the moment of the
     * call.
     */
    private final Intent intent;

    public NavigationIntent(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }

    /**
     * Never null: missing or unreadable data gives an empty object.
     */
    public JsonObject getData() {
        // A missing extra, text Gson reads as null, and text that is not a JSON object all end in
        // an empty object. For example, "[1]" makes fromJson throw, and the catch returns {}.
        String json = intent.getStringExtra(KEY_DATA);
        if (json == null) {
            return new JsonObject();
        }
        try {
            JsonObject data = GsonUtil.GSON.fromJson(json, JsonObject.class);
            return data == null ? new JsonObject() : data;
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    /**
     * Unlike the other getters, this has no default: it is null when no path was put.
     */
    public NavigationPath getPath() {
        return intent.getParcelableExtra(KEY_PATH);
    }

    public String getFromName() {
        // A missing name becomes an empty string, so the result is never null.
        String name = intent.getStringExtra(KEY_FROM_NAME);
        return name == null ? "" : name;
    }

    public PopOption getPopOption() {
        // The option getters fall back to a fresh empty() option, so callers can read its flags
        // without a null check.
        PopOption option = intent.getParcelableExtra(KEY_POP_OPTION);
        return option == null ? PopOption.empty() : option;
    }

    public PushOption getPushOption() {
        PushOption option = intent.getParcelableExtra(KEY_PUSH_OPTION);
        return option == null ? PushOption.empty() : option;
    }

    public boolean isFromJump() {
        // False when the extra is absent.
        return intent.getBooleanExtra(KEY_FROM_JUMP, false);
    }

    public JumpOption getJumpOption() {
        JumpOption option = intent.getParcelableExtra(KEY_JUMP_OPTION);
        return option == null ? JumpOption.empty() : option;
    }

    public static class Builder {
        private final Intent intent;

        /**
         * The intent has no target set; the caller must supply one before the intent can start a
         * screen.
         */
        public Builder() {
            intent = new Intent();
        }

        public Builder(Context context, Class<?> target) {
            intent = new Intent(context, target);
        }

        public Builder path(NavigationPath path) {
            intent.putExtra(KEY_PATH, path);
            return this;
        }

        public Builder data(JsonObject data) {
            // Null data is stored as "{}", so getData returns an empty object for it.
            intent.putExtra(KEY_DATA, data == null ? "{}" : data.toString());
            return this;
        }

        public Builder fromName(String fromName) {
            intent.putExtra(KEY_FROM_NAME, fromName);
            return this;
        }

        public Builder popOption(PopOption popOption) {
            intent.putExtra(KEY_POP_OPTION, popOption);
            return this;
        }

        public Builder pushOption(PushOption pushOption) {
            intent.putExtra(KEY_PUSH_OPTION, pushOption);
            return this;
        }

        public Builder fromJump(boolean fromJump, JumpOption jumpOption) {
            // The flag and the option are always put together; a null option still reads back as
            // JumpOption.empty().
            intent.putExtra(KEY_FROM_JUMP, fromJump);
            intent.putExtra(KEY_JUMP_OPTION, jumpOption);
            return this;
        }

        public Builder addFlags(int flags) {
            intent.addFlags(flags);
            return this;
        }

        /**
         * Wraps the same intent without copying it, so later calls on this builder still change
         * the built intent.
         */
        public NavigationIntent build() {
            return new NavigationIntent(intent);
        }
    }
}
