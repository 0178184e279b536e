// Stand-in for the vendor's dhplaycomponent player (not served by any registry): one cell of the
// play window. Instead of decoded video it draws a plain "picture" (a dark panel with the window's
// state and play time), the wait progress, the open / refresh / replay buttons, a toolbar of
// small images, and the app's overlay view on top.
package com.android.dahua.dhplaycomponent.windowcomponent.window;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.dahua.dhplaycomponent.windowcomponent.entity.ControlType;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.FlashMode;

import java.util.HashMap;
import java.util.Map;

public class CellWindow extends FrameLayout {
    private final int winIndex;
    private final View render;
    private final TextView stateText;
    private final ProgressBar waitProgress;
    private final ImageView openBtn;
    private final ImageView refreshBtn;
    private final ImageView replayBtn;
    private final LinearLayout toolbar;
    private final Map<Integer, ImageView> toolbarImages = new HashMap<>();
    private View customView;

    CellWindow(Context context, final PlayWindow owner, int winIndex) {
        super(context);
        this.winIndex = winIndex;
        setBackgroundColor(Color.rgb(0x30, 0x30, 0x30));

        render = new View(context);
        render.setBackgroundColor(Color.rgb(0x10, 0x18, 0x20));
        render.setVisibility(GONE);
        addView(render, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        stateText = new TextView(context);
        stateText.setTextColor(Color.WHITE);
        stateText.setGravity(Gravity.CENTER);
        addView(stateText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        waitProgress = new ProgressBar(context);
        waitProgress.setVisibility(GONE);
        addView(waitProgress, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        openBtn = controlButton(context, owner, android.R.drawable.ic_input_add, ControlType.Control_Open);
        refreshBtn = controlButton(context, owner, android.R.drawable.ic_popup_sync, ControlType.Control_Reflash);
        replayBtn = controlButton(context, owner, android.R.drawable.ic_media_play, ControlType.Control_Replay);
        openBtn.setVisibility(VISIBLE);

        toolbar = new LinearLayout(context);
        toolbar.setOrientation(LinearLayout.HORIZONTAL);
        addView(toolbar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        final GestureDetector flings = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null) {
                    return false;
                }
                return owner.onCellFling(CellWindow.this.winIndex, e2.getX() - e1.getX(), e2.getY() - e1.getY());
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return flings.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP;
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                owner.onCellClicked(CellWindow.this.winIndex);
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                owner.onCellDoubleClicked(CellWindow.this.winIndex);
                return true;
            }
        });
    }

    private ImageView controlButton(Context context, final PlayWindow owner, int icon, final ControlType type) {
        ImageView button = new ImageView(context);
        button.setImageResource(icon);
        button.setVisibility(GONE);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                owner.onControlClicked(winIndex, type);
            }
        });
        addView(button, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return button;
    }

    public int getWinIndex() {
        return winIndex;
    }

    /** Shows the picture area (the com.mm.uc API). */
    public void showPlayRander() {
        setRenderVisible(true);
    }

    /** The lock button of the older API: this cell draws none, so there is nothing to hide. */
    public void hideLockBtn() {
        // No lock button is drawn on a cell.
    }

    public void showWaitProgress() {
        waitProgress.setVisibility(VISIBLE);
    }

    public void hideWaitProgress() {
        waitProgress.setVisibility(GONE);
    }

    public void showOpenBtn() {
        openBtn.setVisibility(VISIBLE);
    }

    public void hideOpenBtn() {
        openBtn.setVisibility(GONE);
    }

    public void showRefreshBtn() {
        refreshBtn.setVisibility(VISIBLE);
    }

    public void hideRefreshBtn() {
        refreshBtn.setVisibility(GONE);
    }

    public void showReplayBtn() {
        replayBtn.setVisibility(VISIBLE);
    }

    public void hideReplayBtn() {
        replayBtn.setVisibility(GONE);
    }

    public void setRenderVisible(boolean visible) {
        render.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The text drawn on the picture: what plays and where it is. */
    public void setStateText(CharSequence text) {
        stateText.setText(text);
    }

    void setCustomView(View view) {
        if (customView != null) {
            removeView(customView);
        }
        customView = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private ImageView toolbarImage(int toolbarId) {
        ImageView image = toolbarImages.get(toolbarId);
        if (image == null) {
            image = new ImageView(getContext());
            image.setVisibility(GONE);
            toolbarImages.put(toolbarId, image);
            toolbar.addView(image);
        }
        return image;
    }

    void showToolbarImage(int toolbarId, int resId) {
        ImageView image = toolbarImage(toolbarId);
        if (resId != 0) {
            image.setImageResource(resId);
        }
        image.setVisibility(VISIBLE);
    }

    void setToolbarImageVisible(int toolbarId, int visibility) {
        toolbarImage(toolbarId).setVisibility(visibility);
    }

    /** Normal blinks the toolbar image; Shining keeps it lit without blinking. */
    void startFlash(int toolbarId, FlashMode mode) {
        ImageView image = toolbarImage(toolbarId);
        image.setVisibility(VISIBLE);
        image.clearAnimation();
        if (mode == FlashMode.Normal) {
            AlphaAnimation blink = new AlphaAnimation(1f, 0.2f);
            blink.setDuration(500);
            blink.setRepeatMode(Animation.REVERSE);
            blink.setRepeatCount(Animation.INFINITE);
            image.startAnimation(blink);
        }
    }

    void stopFlash(int toolbarId) {
        ImageView image = toolbarImage(toolbarId);
        image.clearAnimation();
        image.setVisibility(GONE);
    }
}
