package com.mm.android.direct.cctv.picker;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mm.android.direct.indonesiaaceLite.R;

import java.util.Calendar;
import java.util.Date;

/**
 * The frame shared by {@link DatePickerPopup} and {@link TimePickerPopup}: a white bottom popup with
 * cancel and confirm buttons above the picker the subclass puts in with {@link #setPicker(View)}.
 * Confirm hands {@link #getDate()} to {@link #onPicked(Date)}; cancel dismisses the popup.
 */
public abstract class PickerPopup extends PopupWindow implements View.OnClickListener {

    private final LinearLayout root;
    private final Button confirmButton;
    private final Button cancelButton;
    /** The date last set; the fields the picker does not show are kept from it. */
    protected final Calendar calendar = Calendar.getInstance();

    protected PickerPopup(Context context, int width, int height) {
        super(width, height);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        cancelButton = new Button(context);
        cancelButton.setText(R.string.common_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = new Button(context);
        confirmButton.setText(R.string.common_confirm);
        confirmButton.setOnClickListener(this);
        LinearLayout.LayoutParams weight = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(cancelButton, weight);
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(weight));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Puts the picker under the buttons, centred, and makes the frame the popup's content. */
    protected void setPicker(View picker) {
        LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pickerParams.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(picker, pickerParams);
        setContentView(root);
    }

    /** The date the picker shows now. */
    public abstract Date getDate();

    /** Reports the confirmed date to the subclass's listener. */
    protected abstract void onPicked(Date date);

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            onPicked(getDate());
        } else if (v == cancelButton) {
            dismiss();
        }
    }
}
