/*
 * Plays short sounds through one shared SoundPool limited to five concurrent streams on the music
 * stream type. getInstance lazily creates the single instance with double-checked locking on a
 * volatile field. loadSounds must run before playSound, because it fills the map from raw resource
 * id to pool sound id. playSound silently ignores ids that were never loaded.
 */
package app.sound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import androidx.annotation.RawRes;

import java.util.HashMap;

public class SoundPlayer {
    public static volatile SoundPlayer instance;
    public SoundPool soundPool;
    /**
     * Maps a raw resource id to the id returned by SoundPool.load. It stays null until the first
     * loadSounds call.
     */
    public HashMap<Integer, Integer> soundIds;

    public SoundPlayer() {
        SoundPool.Builder poolBuilder = new SoundPool.Builder();
        poolBuilder.setMaxStreams(5);
        AudioAttributes.Builder attributesBuilder = new AudioAttributes.Builder();
        attributesBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
        poolBuilder.setAudioAttributes(attributesBuilder.build());
        soundPool = poolBuilder.build();
    }

    public static SoundPlayer getInstance() {
        if (instance == null) {
            synchronized (SoundPlayer.class) {
                if (instance == null) {
                    instance = new SoundPlayer();
                }
            }
        }
        return instance;
    }

    public synchronized void loadSounds(Context context, Integer... resIds) {
        if (soundIds == null) {
            soundIds = new HashMap<>();
        }
        // Null varargs load nothing. Loading a resource id again loads a second copy and replaces
        // the mapped id.
        int len = resIds == null ? 0 : resIds.length;
        for (int i = 0; i < len; i++) {
            int resId = resIds[i];
            int soundId = soundPool.load(context, resId, 1);
            soundIds.put(resId, soundId);
        }
    }

    public synchronized void playSound(@RawRes int resId) {
        if (soundIds == null) {
            return;
        }
        Integer soundId = soundIds.get(resId);
        if (soundId == null) {
            return;
        }
        // Plays at full left and right volume with priority 1, no loop and normal rate.
        soundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
    }
}
