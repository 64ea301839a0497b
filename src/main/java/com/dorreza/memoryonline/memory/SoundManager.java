/*
 * Plays short game sound effects through one shared SoundPool, with all state held in static
 * fields. init must run first to create the pool and fetch the audio service. loadSounds then
 * registers six clips under the keys 1 to 6, which playSound takes. No sound plays until
 * getInstance has created the instance, since its constructor is the only place that sets enabled.
 */
package com.dorreza.memoryonline.memory;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.dorreza.memoryonline.R;

import java.util.HashMap;

public final class SoundManager {
    private static Context context;
    private static HashMap soundIds;
    private static boolean enabled;
    private static SoundPool soundPool;
    private static AudioManager audioManager;
    private static SoundManager instance = null;

    public static boolean isInitialized() {
        return instance != null;
    }

    private SoundManager() {
        enabled = true;
    }

    public static synchronized SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    public static void init(Context context) {
        SoundManager.context = context;
        // Allows up to 15 sounds to play at once on the music stream.
        soundPool = new SoundPool(15, AudioManager.STREAM_MUSIC, 0);
        soundIds = new HashMap();
        audioManager = (AudioManager) SoundManager.context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static void loadSounds() {
        if (soundPool != null && soundIds != null) {
            soundIds.put(1, soundPool.load(context, R.raw.applause, 1));
            soundIds.put(2, soundPool.load(context, R.raw.coins, 1));
            soundIds.put(3, soundPool.load(context, R.raw.card01, 1));
            soundIds.put(4, soundPool.load(context, R.raw.card02, 1));
            soundIds.put(5, soundPool.load(context, R.raw.card03, 1));
            soundIds.put(6, soundPool.load(context, R.raw.card04, 1));
        }
    }

    public static void playSound(int sound) {
        if (soundPool != null && soundIds != null && enabled) {
            // Scales playback to the music stream's current level, so level 5 of 15 plays at 0.33
            // on both channels. Each sound plays once at normal rate.
            float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            soundPool.play((Integer) soundIds.get(sound), volume, volume, 1, 0, 1.0f);
        }
    }
}
