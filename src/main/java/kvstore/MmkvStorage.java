package kvstore;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.tencent.mmkv.MMKV;

import app.prefs.PreferencesProvider;

/**
 * The MMKV backend of StorageRegistry: each file name is one multi-process MMKV store; a null name
 * is MMKV's default store.
 */
public class MmkvStorage implements PreferencesProvider {

    @Override
    public void init(Context context) {
        if (MMKV.getRootDir() == null) {
            MMKV.initialize(context);
        }
    }

    @Override
    public SharedPreferences getSharedPreferences(@Nullable String file) {
        return file == null ? MMKV.defaultMMKV() : MMKV.mmkvWithID(file, MMKV.MULTI_PROCESS_MODE);
    }
}
