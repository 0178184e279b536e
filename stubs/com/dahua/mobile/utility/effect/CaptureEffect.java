// Stand-in for the vendor's com.dahua.mobile.utility.effect (vendor library, not served by any
// registry): the feedback played when a picture is captured: the system shutter sound, with an
// optional short vibration.
package com.dahua.mobile.utility.effect;

import android.content.Context;
import android.media.MediaActionSound;
import android.os.Vibrator;

import com.mm.logic.effect.EffectType;

public class CaptureEffect {
    private final Context context;
    private final boolean vibrate;
    private final EffectType type;
    private MediaActionSound sound;

    public CaptureEffect(Context context, boolean vibrate, EffectType type) {
        this.context = context;
        this.vibrate = vibrate;
        this.type = type;
        try {
            MediaActionSound shutter = new MediaActionSound();
            shutter.load(MediaActionSound.SHUTTER_CLICK);
            this.sound = shutter;
        } catch (RuntimeException e) {
            // The system has no shutter sound to play; the effect stays silent.
            this.sound = null;
        }
    }

    /** Plays the effect once; with repeat, the sound is played twice (a burst capture). */
    public void play(boolean repeat) {
        if (sound == null || type != EffectType.capture) {
            return;
        }
        sound.play(MediaActionSound.SHUTTER_CLICK);
        if (repeat) {
            sound.play(MediaActionSound.SHUTTER_CLICK);
        }
        if (vibrate && context != null) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(50);
            }
        }
    }

    public void release() {
        if (sound != null) {
            sound.release();
            sound = null;
        }
    }
}
