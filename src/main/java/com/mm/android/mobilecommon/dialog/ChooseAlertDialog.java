/*
 * Modal confirm dialog with cancel and confirm buttons, a message, an edit field and a checkbox
 * row whose tick gates the confirm button. Confirm starts at 0.3 opacity, and ticking the box
 * raises it to full opacity. onClick acts on confirm only when its alpha is exactly 1, so the box
 * state decides whether confirm works. Typing in the edit field separately recolors confirm and
 * toggles its enabled flag. Cancel and confirm both dismiss before calling their listener, with
 * which values 0 and 1.
 */
package com.mm.android.mobilecommon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.AppResources;

public class ChooseAlertDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private View normalModeView;
    private View editModeView;

    private TextView cancelButton;
    private TextView confirmButton;
    private TextView messageView;
    private TextView editTips;

    private EditText editText;

    private View dividerLine;

    private OnButtonClickListener cancelListener;
    private OnButtonClickListener confirmListener;
    private OnCheckChangedListener checkChangedListener;

    private LinearLayout checkLayout;
    private ImageView checkIcon;
    private TextView checkText;
    private TextView checkMessage;
    /**
     * Initial checked state read by initViews; after that, the tick state lives in checkIcon's
     * selected flag.
     */
    private boolean checked;

    public ChooseAlertDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        // Window features must be requested before setContentView, so this order is required.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background removes the default frame so only the layout's own
        // background shows.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.setContentView(AppResources.LayoutRes.choose_alertdialog_layout);

        // Back presses and outside taps cannot dismiss the dialog; only the buttons close it.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

        this.initViews();
    }


    private void initViews() {

        this.normalModeView = findViewById(AppResources.IdRes.common_alertdialog_noraml_mode);
        this.editModeView = findViewById(AppResources.IdRes.common_alertdialog_edit_mode);

        this.messageView = findViewById(AppResources.IdRes.common_alertdialog_msg);

        this.cancelButton = findViewById(AppResources.IdRes.common_alertdialog_cancel);
        this.cancelButton.setOnClickListener(this);

        this.confirmButton = findViewById(AppResources.IdRes.common_alertdialog_confirm);
        // Confirm starts dimmed, and onClick treats any alpha below 1 as disabled.
        this.confirmButton.setAlpha(0.3f);
        this.confirmButton.setOnClickListener(this);

        this.dividerLine = findViewById(AppResources.IdRes.common_alertdialog_line);

        this.editTips = findViewById(AppResources.IdRes.common_alertdialog_editext_tips);
        this.editText = findViewById(AppResources.IdRes.common_alertdialog_editext);
        this.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text enables confirm with the confirm color, and empty text disables
                // it with the cancel color. Confirm's alpha is left to the checkbox.
                if (!"".equals(s.toString())) {
                    ChooseAlertDialog.this.confirmButton.setTextColor(context.getResources()
                        .getColor(AppResources.ColorRes.mobile_common_alert_dialog_confirm_color));
                    ChooseAlertDialog.this.confirmButton.setEnabled(true);
                } else {
                    ChooseAlertDialog.this.confirmButton.setTextColor(context.getResources()
                        .getColor(AppResources.ColorRes.mobile_common_alert_dialog_cancel_text_color));
                    ChooseAlertDialog.this.confirmButton.setEnabled(false);
                }

            }
        });

        this.checkLayout = findViewById(AppResources.IdRes.check_layout);
        this.checkIcon = findViewById(AppResources.IdRes.check);
        this.checkText = findViewById(AppResources.IdRes.check_text);
        this.checkMessage = findViewById(AppResources.IdRes.check_alertdialog_msg);

        // Mirrors checked onto the checkbox image, its selected flag and confirm's opacity.
        if (checked) {
            confirmButton.setAlpha(1f);
            checkIcon.setSelected(true);
            checkIcon.setImageResource(AppResources.DrawableRes.mobile_common_checkbox_small_checked);
        } else {
            confirmButton.setAlpha(0.3f);
            checkIcon.setSelected(false);
            checkIcon.setImageResource(AppResources.DrawableRes.mobile_common_checkbox_small_default);
        }

        checkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decides from the state before the tap: unticked becomes ticked with confirm at
                // alpha 1, and ticked becomes unticked with alpha 0.3. The selected flag is
                // flipped afterwards, so the listener receives the new state.
                if (checkIcon.isSelected()) {
                    confirmButton.setAlpha(0.3f);
                    checkIcon.setImageResource(AppResources.DrawableRes.mobile_common_checkbox_small_default);
                } else {
                    confirmButton.setAlpha(1f);
                    checkIcon.setImageResource(AppResources.DrawableRes.mobile_common_checkbox_small_checked);
                }

                checkIcon.setSelected(!checkIcon.isSelected());
                if (checkChangedListener != null) {
                    checkChangedListener.onCheckChanged(ChooseAlertDialog.this, checkIcon.isSelected());
                }
            }
        });

        checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the label handler, so tapping the box or its text behaves alike.
                if (checkIcon.isSelected()) {
                    confirmButton.setAlpha(0.3f);
                    checkIcon.setImageResource(AppResources.DrawableRes.mobile_common_checkbox_small_default);
                } else {
                    confirmButton.setAlpha(1f);
                    checkIcon.setImageResource(AppResources.DrawableRes.mobile_common_checkbox_small_checked);
                }

                checkIcon.setSelected(!checkIcon.isSelected());
                if (checkChangedListener != null) {
                    checkChangedListener.onCheckChanged(ChooseAlertDialog.this, checkIcon.isSelected());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel dismisses, then reports which 0, whatever the checkbox state.
        if (id == AppResources.IdRes.common_alertdialog_cancel) {
            ChooseAlertDialog.this.dismiss();

            if (this.cancelListener != null) {
                this.cancelListener.onClick(this, 0);
            }
        }

        // confirm only reacts while it is shown as enabled (fully opaque)
        if (id == AppResources.IdRes.common_alertdialog_confirm) {
            // An exact comparison works because this code only ever sets alpha to 1 or 0.3.
            if (v.getAlpha() == 1f) {
                ChooseAlertDialog.this.dismiss();

                if (this.confirmListener != null) {
                    this.confirmListener.onClick(this, 1);
                }
            }
        }
    }

    public interface OnButtonClickListener {

        void onClick(ChooseAlertDialog dialog, int which);
    }

    public interface OnCheckChangedListener {

        void onCheckChanged(ChooseAlertDialog dialog, boolean checked);
    }

    /**
     * Holds the context and three option flags, all false by default.
     */
    public static class Builder {
        private Context context;

        private boolean checkable = false;
        private boolean editable = false;
        private boolean cancelOnTouchOutside = false;

        public Builder(Context context) {
            this.context = context;
        }

    }
}
