package com.mm.android.direct.gdmssphone;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.mm.android.direct.indonesiaaceLite.R;

import java.util.HashSet;
import java.util.Set;

/**
 * Short UI sounds of the app (index 0: the shutter sound of a snapshot or a saved picture),
 * played through one SoundPool at the media volume.
 */
public class MusicTool {
    public static final int SOUND_CAPTURE = 0;

    private static MusicTool instance;

    private final Context context;
    private final SoundPool soundPool;
    private final AudioManager audioManager;
    /**
     * Sound index to SoundPool sample id.
     */
    private final SparseIntArray sampleIds = new SparseIntArray();
    private final Set<Integer> loadedSamples = new HashSet<>();
    /**
     * Sample id to loop count of a play asked for before the sample finished loading.
     */
    private final SparseIntArray pendingPlays = new SparseIntArray();

    public static synchronized MusicTool getInstance() {
        if (instance == null) {
            instance = new MusicTool(MyApplication.getInstance());
        }
        return instance;
    }

    private MusicTool(Context context) {
        this.context = context.getApplicationContext();
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        this.soundPool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(attributes).build();
        this.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                synchronized (MusicTool.this) {
                    if (status != 0) {
                        pendingPlays.delete(sampleId);
                        return;
                    }
                    loadedSamples.add(sampleId);
                    int index = pendingPlays.indexOfKey(sampleId);
                    if (index >= 0) {
                        int loop = pendingPlays.valueAt(index);
                        pendingPlays.removeAt(index);
                        play(sampleId, loop);
                    }
                }
            }
        });
        sampleIds.put(SOUND_CAPTURE, soundPool.load(this.context, R.raw.screens_capture, 1));
    }

    /**
     * Plays the sound of the given index; loop 0 plays it once, -1 repeats it until stopped.
     * Returns the stream id, 0 when the sound is unknown or still loading (it then starts as soon
     * as it is loaded).
     */
    public synchronized int playSound(int sound, int loop) {
        int index = sampleIds.indexOfKey(sound);
        if (index < 0) {
            return 0;
        }
        int sampleId = sampleIds.valueAt(index);
        if (!loadedSamples.contains(sampleId)) {
            pendingPlays.put(sampleId, loop);
            return 0;
        }
        return play(sampleId, loop);
    }

    private int play(int sampleId, int loop) {
        float volume = 1.0f;
        if (audioManager != null) {
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (max > 0) {
                volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / max;
            }
        }
        return soundPool.play(sampleId, volume, volume, 1, loop, 1.0f);
    }
}
