// Stand-in for the vendor's com.dahua.mobile.utility.sound (vendor library, not served by any
// registry): plays a sound resource (e.g. the door bell ringtone) once or looping, with an optional
// vibration pattern while it plays.
package com.dahua.mobile.utility.sound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Vibrator;

public class SoundPlayer {
    private static final long[] VIBRATION = {0, 500, 1000};

    private final Context context;
    private final boolean vibrate;
    private SoundPool pool;
    private final int soundId;
    private int streamId;
    private boolean loaded;
    private boolean pendingLoop;
    private boolean pendingPlay;

    public SoundPlayer(Context context, boolean vibrate, int rawResId) {
        this.context = context;
        this.vibrate = vibrate;
        pool = new SoundPool.Builder().setMaxStreams(1).setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()).build();
        pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                loaded = status == 0;
                if (loaded && pendingPlay) {
                    pendingPlay = false;
                    play(pendingLoop);
                }
            }
        });
        soundId = pool.load(context, rawResId, 1);
    }

    /** Plays the sound (looping until stop when loop is set); a play before loading ends waits. */
    public void play(boolean loop) {
        if (pool == null) {
            return;
        }
        if (!loaded) {
            pendingPlay = true;
            pendingLoop = loop;
            return;
        }
        if (streamId != 0) {
            pool.stop(streamId);
        }
        streamId = pool.play(soundId, 1f, 1f, 1, loop ? -1 : 0, 1f);
        if (vibrate) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATION, loop ? 0 : -1);
            }
        }
    }

    public void stop() {
        pendingPlay = false;
        if (pool != null && streamId != 0) {
            pool.stop(streamId);
            streamId = 0;
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.cancel();
            }
        }
    }

    public void release() {
        stop();
        if (pool != null) {
            pool.release();
            pool = null;
        }
    }
}
