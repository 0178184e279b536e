/*
 * Base view for a pair of plus and minus buttons that adjust one camera setting. Construction
 * inflates the shared layout, wires both buttons to this view's touch and click handlers and
 * brings the view to the front. setControlType then picks the button images and, for the PTZ
 * types, the numeric codes that subclasses turn into commands. setController must be called before
 * getViewParams or any handler that uses the presenter, since both read the controller field.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mm.android.playmodule.PlayResource;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;

public abstract class PlayChildControlView  extends BaseView implements View.OnClickListener, View.OnTouchListener {

    protected int controlType;
    protected ImageView plusView;
    protected ImageView minusView;
    protected RelativeLayout.LayoutParams layoutParams;
    protected PlayPresenter controller;
    protected int minusBackground;
    protected int plusBackground;
    /**
     * Command codes for the plus and minus buttons. Only types 1 to 3 in setControlType set them;
     * other types keep the previous values, which start at 0.
     */
    protected int minusCode;
    protected int plusCode;


    public PlayChildControlView(@NonNull Context context) {
        super(context);
        init( context);
    }

    public PlayChildControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init( context);
    }

    public PlayChildControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init( context);
    }



    private void init( Context context){
        LayoutInflater.from(context).inflate(PlayResource.layout.play_preview_ptz_control_menu, this);
        // The view's tag starts as Boolean false.
        setTag(Boolean.valueOf(false));
        initButtons();
        bringToFront();
    }


    public void initButtons() {
        this.plusView = findViewById(PlayResource.id.child_plus);
        this.plusView.setOnTouchListener(this);
        this.plusView.setOnClickListener(this);

        this.minusView = findViewById(PlayResource.id.child_minus);
        this.minusView.setOnTouchListener(this);
        this.minusView.setOnClickListener(this);

        // One LayoutParams instance is created here and handed out by getViewParams, so its rules
        // and margins carry over between calls.
        this.layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public void setController(PlayPresenter controller) {
        this.controller = controller;
    }

    /**
     * Anchors the view to the parent's bottom right corner. Rules 11 and 12 with -1 are
     * RelativeLayout's ALIGN_PARENT_RIGHT and ALIGN_PARENT_BOTTOM set to true. The left and top
     * margins are kept, the right margin is the control padding, and the bottom margin depends on
     * orientation. Adding the same rules on a later call only overwrites them.
     */
    public ViewGroup.LayoutParams getViewParams() {
        final int quaterPadding = getResources().getDimensionPixelOffset(PlayResource.dimen.control_view_padding);
        if (controller.getOrientation() == PlayCameraHelper.Orientation.port) {
            this.layoutParams.addRule(11,-1);
            this.layoutParams.addRule(12,-1);
            // In portrait the bottom margin is the padding plus 24 pixels, so a padding of 12
            // pixels gives 36.
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, quaterPadding, quaterPadding + 24);
        } else {
            // In landscape the bottom margin equals the bottom bar height, leaving a strip that
            // tall below the buttons.
            final int bottomBarHeight = getResources().getDimensionPixelSize(PlayResource.dimen.bottom_bar_height);
            this.layoutParams.addRule(11,-1);
            this.layoutParams.addRule(12,-1);
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, quaterPadding, bottomBarHeight);
        }
        return this.layoutParams;
    }

    public void onClick(View view) {
    }

    /**
     * Returns false so the touch is not consumed and the button's own click handling still runs.
     * Subclasses override this to act on press and release.
     */
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    /**
     * 点击缩放的加减号 还是 聚焦的加减号
     * @param type
     */
    public void setControlType(int type){
        // Types 1 to 3 are the zoom, focus and aperture pairs and set both images and codes. Types
        // 4 to 7 change only the images.
        controlType = type;
        switch (type){
            case 1:
                plusCode = 4;
                minusCode = 5;
                plusBackground = PlayResource.drawable.ptz_enlarge_big;
                minusBackground = PlayResource.drawable.ptz_enlarge_narrow;
                break;
            case 2:
                plusCode = 7;
                minusCode = 6;
                plusBackground = PlayResource.drawable.ptz_focus_big;
                minusBackground = PlayResource.drawable.ptz_focus_narrow;
                break;
            case 3:
                plusCode = 8;
                minusCode = 9;
                plusBackground = PlayResource.drawable.ptz_aperture_big;
                minusBackground = PlayResource.drawable.ptz_aperture_narrow;
                break;
                //除去ptz操作、以下为亮度对比度的调节
            case 4:
                plusBackground = PlayResource.drawable.contrast_brightness_big;
                minusBackground = PlayResource.drawable.contrast_brightness_reduce;
                break;
                //色彩调节。亮度 对比度  色调  饱和度
            case 5:
                plusBackground = PlayResource.drawable.contrast_contrast_big;
                minusBackground = PlayResource.drawable.contrast_contrast_reduce;
                break;
            case 6:
                plusBackground = PlayResource.drawable.contrast_chroma_big;
                minusBackground = PlayResource.drawable.contrast_chroma_reduce;
                break;
            case 7:
                plusBackground = PlayResource.drawable.contrast_saturation_big;
                minusBackground = PlayResource.drawable.contrast_saturation_reduce;
                break;
            // An unknown type leaves the images and codes as they were. Before any valid type has
            // been set, both image ids are still 0, and passing 0 to setBackgroundResource removes
            // the buttons' backgrounds.
            default:
                break;
        }

        plusView.setBackgroundResource(plusBackground);
        minusView.setBackgroundResource(minusBackground);
    }

    /** Same as setController. */
    public void setPresenter(PlayPresenter presenter) {
        setController(presenter);
    }
}
