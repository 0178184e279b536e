/*
 * Builds its three parts in code, in the constructor, rather than from a layout: two square icon
 * buttons pinned left and right and a single-line text centred between them. Callers then set
 * icons and title by resource id through initView or its same-signature aliases. A click on any
 * part becomes a part id and goes to whichever of the two listener types is set. Both buttons
 * start hidden until given a nonzero icon.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;

/**
 * Title bar with a left button (usually back), a centre title and a right button. A click on a
 * part is reported with its id: {@link #ID_LEFT} (0), {@link #ID_CENTER} (1) or
 * {@link #ID_RIGHT} (2). A button whose icon is 0 is hidden.
 */
public class CommonTitle extends RelativeLayout implements View.OnClickListener {

    public static final int ID_LEFT = 0;

    public static final int ID_CENTER = 1;

    public static final int ID_RIGHT = 2;

    /** Receives title clicks; implement the callback you use, the others do nothing. */
    public interface TitleClickListener {

        /**
         * Default methods let a TitleClickListener implement just one of the three callbacks;
         * onClick calls all three for each click, in this order.
         */
        default void onTitleClick(int id) {
        }

        default void onCommonTitleClick(int id) {
        }

        default void onTitleBack(int id) {
        }
    }

    /** Receives title clicks with the part's id. */
    public interface OnTitleClickListener {

        void onTitleClick(int id);
    }

    private ImageView leftButton;

    private TextView centerText;

    private ImageView rightButton;

    /**
     * Both listener fields may be set at once; onClick notifies the OnTitleClickListener first,
     * then the TitleClickListener.
     */
    private TitleClickListener titleClickListener;

    private OnTitleClickListener onTitleClickListener;

    public CommonTitle(Context context) {
        this(context, null);
    }

    public CommonTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildViews(context);
    }

    private void buildViews(Context context) {
        // The bar is 48 dp high, and each button is a square of that size with a quarter of it as
        // padding: at density 2, 96 px buttons with 24 px padding leave a 48 px icon area.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        int padding = height / 4;
        setMinimumHeight(height);
        // A background set from XML or a style is kept; only a bar without one gets the default
        // colour.
        if (getBackground() == null) {
            setBackgroundResource(R.color.mobile_common_title_bg);
        }

        leftButton = new ImageView(context);
        leftButton.setId(R.id.mobile_common_title_left);
        leftButton.setPadding(padding, padding, padding, padding);
        LayoutParams lp = new LayoutParams(height, height);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        addView(leftButton, lp);

        rightButton = new ImageView(context);
        rightButton.setId(R.id.mobile_common_title_right);
        rightButton.setPadding(padding, padding, padding, padding);
        lp = new LayoutParams(height, height);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        addView(rightButton, lp);

        centerText = new TextView(context);
        centerText.setId(R.id.mobile_common_title_center);
        centerText.setGravity(Gravity.CENTER);
        centerText.setSingleLine(true);
        centerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        centerText.setTextColor(getResources().getColor(R.color.mobile_common_title_text));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        // Margins as wide as a button keep a long title from running under either button, even
        // while the buttons are hidden.
        lp.leftMargin = height;
        lp.rightMargin = height;
        addView(centerText, lp);

        leftButton.setOnClickListener(this);
        centerText.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // The buttons stay GONE until setIconLeft or setIconRight receives a nonzero icon id.
        leftButton.setVisibility(GONE);
        rightButton.setVisibility(GONE);
    }

    /** Left icon, right icon and title text resource; 0 hides that part. */
    public void initView(int leftIconId, int rightIconId, int titleId) {
        setIconLeft(leftIconId);
        setIconRight(rightIconId);
        setTitleCenter(titleId);
    }

    /**
     * init, initTitle, setupTitle, setup and setLeftButton all pass the same three ids straight to
     * initView.
     */
    public void init(int leftIconId, int rightIconId, int titleId) {
        initView(leftIconId, rightIconId, titleId);
    }

    public void initTitle(int leftIconId, int rightIconId, int titleId) {
        initView(leftIconId, rightIconId, titleId);
    }

    public void setupTitle(int leftIconId, int rightIconId, int titleId) {
        initView(leftIconId, rightIconId, titleId);
    }

    public void setup(int leftIconId, int rightIconId, int titleId) {
        initView(leftIconId, rightIconId, titleId);
    }

    public void setLeftButton(int leftIconId, int rightIconId, int titleId) {
        initView(leftIconId, rightIconId, titleId);
    }

    public void setIconLeft(int iconId) {
        if (iconId == 0) {
            leftButton.setVisibility(GONE);
        } else {
            leftButton.setImageResource(iconId);
            leftButton.setVisibility(VISIBLE);
        }
    }

    private void setIconRight(int iconId) {
        if (iconId == 0) {
            rightButton.setVisibility(GONE);
        } else {
            rightButton.setImageResource(iconId);
            rightButton.setVisibility(VISIBLE);
        }
    }

    /** Title from a string resource; 0 clears it. */
    public void setTitleCenter(int titleId) {
        // A nonzero id must name a string resource, or getString throws.
        centerText.setText(titleId == 0 ? "" : getResources().getString(titleId));
    }

    public void setTitleTextCenter(String title) {
        centerText.setText(title == null ? "" : title);
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE and applies it to the
     * right button only.
     */
    public void setVisibleRight(int visibility) {
        rightButton.setVisibility(visibility);
    }

    /** Enables or disables the part with the given id (disabled parts are dimmed and ignore clicks). */
    public void setTitleEnabled(boolean enabled, int id) {
        View v = viewOf(id);
        if (v != null) {
            v.setEnabled(enabled);
            // Disabled parts are drawn at 40% opacity and return to full opacity when enabled
            // again; an id outside 0 to 2 maps to null and changes nothing.
            v.setAlpha(enabled ? 1.0f : 0.4f);
        }
    }

    public void setOnTitleClickListener(TitleClickListener listener) {
        this.titleClickListener = listener;
    }

    /**
     * Because of the two overloads, a plain null argument does not compile without a cast that
     * picks one.
     */
    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.onTitleClickListener = listener;
    }

    /**
     * Maps a part id back to its view; setTitleEnabled uses it.
     */
    private View viewOf(int id) {
        switch (id) {
            case ID_LEFT:
                return leftButton;
            case ID_CENTER:
                return centerText;
            case ID_RIGHT:
                return rightButton;
            default:
                return null;
        }
    }

    @Override
    public void onClick(View v) {
        // Any view other than the two buttons counts as the centre, since only these three views
        // are given this listener.
        int id;
        if (v == leftButton) {
            id = ID_LEFT;
        } else if (v == rightButton) {
            id = ID_RIGHT;
        } else {
            id = ID_CENTER;
        }
        // A disabled part reports nothing to either listener.
        if (!v.isEnabled()) {
            return;
        }
        if (onTitleClickListener != null) {
            onTitleClickListener.onTitleClick(id);
        }
        if (titleClickListener != null) {
            titleClickListener.onTitleClick(id);
            titleClickListener.onCommonTitleClick(id);
            titleClickListener.onTitleBack(id);
        }
    }
}
