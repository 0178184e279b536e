/*
 * Plus/minus control that drives PTZ zoom, focus and aperture while a button is held. onTouch maps
 * the touched button to the code that setControlType stored and converts that code to a direction.
 * It then calls the presenter once on press and once on release.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.playmodule.PlayResource;
import com.mm.android.playmodule.control2.PtzControlPresenter;

public class PlayPtzChildControlView extends PlayChildControlView {
    public PlayPtzChildControlView(@NonNull Context context) {
        super(context);
    }

    public PlayPtzChildControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayPtzChildControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Codes 4 to 9 match those set by setControlType types 1 to 3. Any other code becomes unknow,
     * including the initial 0 that types 4 to 7 leave in place. For example, type 2 stores plus 7
     * and minus 6, so plus gives focus_dec and minus gives focus_add.
     */
    private PtzControlPresenter.PtzDirection toControlCommand(int code) {
        PtzControlPresenter.PtzDirection command;

        switch (code) {
            case 4:
                command = PtzControlPresenter.PtzDirection.zoomout;
                break;

            case 5:
                command = PtzControlPresenter.PtzDirection.zoomin;
                break;

            case 6:
                command = PtzControlPresenter.PtzDirection.focus_add;
                break;

            case 7:
                command = PtzControlPresenter.PtzDirection.focus_dec;
                break;

            case 8:
                command = PtzControlPresenter.PtzDirection.aperture_add;
                break;

            case 9:
                command = PtzControlPresenter.PtzDirection.aperture_dec;
                break;
            default:
                command = PtzControlPresenter.PtzDirection.unknow;
                break;
        }

        return command;
    }


    public boolean onTouch(View v, MotionEvent event) {

        int id = v.getId();

        PtzControlPresenter.PtzDirection command = PtzControlPresenter.PtzDirection.unknow;

        if (id == PlayResource.id.child_plus) {
            command = toControlCommand(this.plusCode);

        } else if (id == PlayResource.id.child_minus) {
            command = toControlCommand(this.minusCode);
        }
        // A press sends the direction with the second argument false. Up, outside and cancel send
        // it with true, so the presenter hears both ends of a hold, while moves are ignored.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                controller.controlPtz(command, false, true);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
                controller.controlPtz(command, true, true);
                break;

            case MotionEvent.ACTION_MOVE:
            default:
                break;
        }

        // Returning false leaves the event unconsumed, so the button's click handling still runs.
        return false;

    }
}
