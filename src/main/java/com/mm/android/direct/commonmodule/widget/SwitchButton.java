package com.mm.android.direct.commonmodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.direct.indonesiaaceLite.R;

/**
 * An on/off switch: a tap flips it and tells the listener; setOpened changes it quietly.
 */
public class SwitchButton extends ImageView implements View.OnClickListener {

    /**
     * Told when a tap flips the switch. Listeners override either onOpened/onClosed or
     * toggleToOn/toggleToOff: the first pair passes on to the second by default.
     */
    public abstract static class OnStateChangedListener {
        public void onOpened(SwitchButton button) {
            toggleToOn(button);
        }

        public void onClosed(SwitchButton button) {
            toggleToOff(button);
        }

        public void toggleToOn(SwitchButton button) {
            // a listener that overrides onOpened never reaches here
        }

        public void toggleToOff(SwitchButton button) {
            // a listener that overrides onClosed never reaches here
        }
    }

    private boolean opened;
    private OnStateChangedListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnClickListener(this);
        refresh();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        refresh();
    }

    private void refresh() {
        setSelected(opened);
        setImageResource(opened ? R.drawable.common_switch_on : R.drawable.common_switch_off);
    }

    @Override
    public void onClick(View v) {
        setOpened(!opened);
        if (listener != null) {
            if (opened) {
                listener.onOpened(this);
            } else {
                listener.onClosed(this);
            }
        }
    }
}
