package com.mm.android.mobilecommon.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * The "snapshot taken" effect: the captured picture appears over the source frame and shrinks
 * to the bottom left corner, where it stays as a thumbnail until {@link #stopAnimation()}.
 */
public class SnapshotAnimator {

    private static final long DURATION_MS = 600L;

    /** Fraction of the source size that the thumbnail keeps. */
    private static final float THUMB_SCALE = 0.3f;

    private static WeakReference<ImageView> current;

    public static void startAnimation(Activity activity, String picturePath, ImageView view,
                                      float x, float y, float width, float height) {
        if (activity == null || view == null || picturePath == null) {
            return;
        }
        stopAnimation();
        Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
        if (bitmap == null) {
            return;
        }
        view.setImageBitmap(bitmap);
        view.setX(x);
        view.setY(y);
        if (view.getLayoutParams() != null && width > 0 && height > 0) {
            view.getLayoutParams().width = (int) width;
            view.getLayoutParams().height = (int) height;
            view.setLayoutParams(view.getLayoutParams());
        }
        view.setVisibility(View.VISIBLE);
        current = new WeakReference<ImageView>(view);

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(1.0f, THUMB_SCALE, 1.0f, THUMB_SCALE,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f));
        set.addAnimation(new AlphaAnimation(0.4f, 1.0f));
        set.setDuration(DURATION_MS);
        set.setFillAfter(true);
        view.startAnimation(set);
    }

    /** Removes the thumbnail of the last snapshot. */
    public static void stopAnimation() {
        ImageView view = current == null ? null : current.get();
        if (view != null) {
            view.clearAnimation();
            view.setVisibility(View.INVISIBLE);
        }
        current = null;
    }
}
