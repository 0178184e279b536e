/*
 * Shows a modal dialog that pairs a message or text input with an optional check box and
 * cancel/confirm buttons, configured through the nested Builder. create() applies settings in a
 * fixed order: edit mode, message, buttons, check option, check visibility, check message, and
 * finally the checked state. The check state lives in the image view's selected flag. A click on
 * either the box or its label flips that flag and reports the new value to CheckChangeListener.
 * Button clicks dismiss the dialog and then report 0 for cancel or 1 for confirm.
 */
package com.mm.android.mobilecommon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;

public class CommonChooseAlertDialog extends Dialog implements View.OnClickListener {

    /**
     * 取消按钮点击回调
     */
    private ButtonClickListener cancelListener;
    /**
     * 确认按钮点击回调
     */
    private ButtonClickListener confirmListener;
    /**
     * 内容提示TextView
     */
    private TextView messageView;
    /**
     * 取消按钮
     */
    private TextView cancelButton;
    /**
     * 确认按钮
     */
    private TextView confirmButton;
    /**
     * 竖直方向分割线
     */
    private View divider;


    private View normalModeView;
    private View editModeView;
    private TextView editTipsView;
    /**
     * In edit mode its content gates the confirm button through the watcher registered in
     * initViews.
     */
    private EditText editText;
    private boolean editMode;
    private Context context;
    private LinearLayout checkLayout;
    private ImageView checkBox;
    private TextView checkText;
    private boolean checkVisible;
    private TextView checkMessageView;
    /**
     * Notified by both the box and the label click handlers; when null, clicks only toggle the
     * image.
     */
    private CheckChangeListener checkListener;
    /**
     * Holds the value last passed to setChecked. During user taps the live state is
     * checkBox.isSelected(), and this field does not follow it.
     */
    private boolean checked;

    public CommonChooseAlertDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The requestWindowFeature call above must come before setContentView, or the framework
        // throws.
        setContentView(R.layout.common_choose_alertdialog_layout);
        setCanceledOnTouchOutside(false);
        // Builder.create() replaces these defaults with its own flags.
        setCancelable(false);
        initViews();
    }

    private void initViews() {

        normalModeView = findViewById(R.id.common_alertdialog_noraml_mode);
        editModeView = findViewById(R.id.common_alertdialog_edit_mode);

        messageView = (TextView) findViewById(R.id.common_alertdialog_msg);
        cancelButton = (TextView) findViewById(R.id.common_alertdialog_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = (TextView) findViewById(R.id.common_alertdialog_confirm);
        confirmButton.setOnClickListener(this);
        divider = findViewById(R.id.common_alertdialog_line);
        editTipsView = (TextView) findViewById(R.id.common_alertdialog_editext_tips);
        editText = (EditText) findViewById(R.id.common_alertdialog_editext);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Non-empty text enables confirm in the confirm color; an empty field disables it and
            // uses the cancel text color.
            @Override
            public void afterTextChanged(Editable s) {
                if (!"".equals(s.toString())) {
                    confirmButton.setTextColor(context.getResources().getColor(R.color.mobile_common_alert_dialog_confirm_color));
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setTextColor(context.getResources().getColor(R.color.mobile_common_alert_dialog_cancel_text_color));
                    confirmButton.setEnabled(false);
                }
            }
        });

        checkLayout = (LinearLayout) findViewById(R.id.check_layout);
        checkBox = (ImageView) findViewById(R.id.check);
        checkText = (TextView) findViewById(R.id.check_text);
        checkMessageView = (TextView) findViewById(R.id.check_alertdialog_msg);

        // initViews runs from the constructor before any setter, so checked still holds its
        // default false here and the default image is set. The real state is applied later, when
        // create() calls setChecked.
        if (checked) {
            checkBox.setSelected(true);
            checkBox.setImageResource(R.drawable.mobile_common_checkbox_small_checked);
        } else {
            checkBox.setSelected(false);
            checkBox.setImageResource(R.drawable.mobile_common_checkbox_small_default);
        }

        // The label and the box run the same toggle: swap the image, invert the selected flag,
        // then report the new flag. Example: the box is unselected and the user taps the label, so
        // the checked image appears, selected becomes true and the listener receives true.
        checkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkBox.isSelected()) {
                    checkBox.setImageResource(R.drawable.mobile_common_checkbox_small_default);
                } else {
                    checkBox.setImageResource(R.drawable.mobile_common_checkbox_small_checked);
                }
                checkBox.setSelected(!checkBox.isSelected());
                if (checkListener != null) {
                    checkListener.onCheckChanged(CommonChooseAlertDialog.this, checkBox.isSelected());
                }
            }
        });

        // Same toggle as the label handler, so tapping either view flips the single shared state.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isSelected()) {
                    checkBox.setImageResource(R.drawable.mobile_common_checkbox_small_default);
                } else {
                    checkBox.setImageResource(R.drawable.mobile_common_checkbox_small_checked);
                }
                checkBox.setSelected(!checkBox.isSelected());
                if (checkListener != null) {
                    checkListener.onCheckChanged(CommonChooseAlertDialog.this, checkBox.isSelected());
                }
            }
        });
    }

    /**
     * Routes by editMode, so setEditMode has to run first, as it does in create().
     */
    private void setMessage(CharSequence message) {
        if (editMode) {
            editTipsView.setText(message);
        } else {
            messageView.setText(message);
        }
    }

    private void setCheckMessage(String checkMessage) {
        checkMessageView.setText(checkMessage);
    }

    /**
     * Shows the check layout and sets its label even when the text is null. setCheckVisible runs
     * afterwards in create() and decides the final visibility.
     */
    private void setCheckOption(String text, CheckChangeListener listener) {
        checkLayout.setVisibility(View.VISIBLE);
        checkText.setText(text);
        checkListener = listener;
    }

    /**
     * Null or empty text hides cancel and the shared divider; the listener is stored either way.
     */
    private void setCancelButton(String text, ButtonClickListener listener) {
        this.cancelListener = listener;
        if (TextUtils.isEmpty(text)) {
            cancelButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            cancelButton.setText(text);
        }
    }

    private void setConfirmButton(String text, ButtonClickListener listener) {
        this.confirmListener = listener;
        if (TextUtils.isEmpty(text)) {
            confirmButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            confirmButton.setText(text);
        }
    }

    /**
     * Switches which container is visible. Entering edit mode greys the confirm text to match an
     * empty input field.
     */
    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (editMode) {
            normalModeView.setVisibility(View.GONE);
            editModeView.setVisibility(View.VISIBLE);
            confirmButton.setTextColor(context.getResources().getColor(R.color.mobile_common_alert_dialog_cancel_text_color));
        } else {
            normalModeView.setVisibility(View.VISIBLE);
            editModeView.setVisibility(View.GONE);
            confirmButton.setTextColor(context.getResources().getColor(R.color.mobile_common_alert_dialog_confirm_color));
        }
    }

    /**
     * True hides both the normal and edit containers and shows the check layout, so text given to
     * setMessage is not visible in this mode; confirm also gets the confirm color back. False
     * hides the check layout, overriding the visibility that setCheckOption forced.
     */
    private void setCheckVisible(boolean checkVisible) {
        this.checkVisible = checkVisible;
        if (checkVisible) {
            normalModeView.setVisibility(View.GONE);
            editModeView.setVisibility(View.GONE);
            confirmButton.setTextColor(context.getResources().getColor(R.color.mobile_common_alert_dialog_confirm_color));
            checkLayout.setVisibility(View.VISIBLE);
        } else {
            checkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the flag and updates the box image and selection to match.
     */
    public void setChecked(boolean checked) {
        // Unlike a tap, this does not notify checkListener, so callers can preset or change the
        // state without triggering the callback.
        this.checked = checked;
        checkBox.setSelected(checked);
        checkBox.setImageResource(checked ? R.drawable.mobile_common_checkbox_small_checked : R.drawable.mobile_common_checkbox_small_default);
    }

    /**
     * Receives 0 from the cancel button and 1 from confirm, after the dialog has been dismissed.
     */
    public interface ButtonClickListener {
        void onClick(CommonChooseAlertDialog dialog, int which);
    }

    /**
     * 支持Builder模式的构造
     */
    public static class Builder {
        /**
         * 上下文对象
         */
        private Context context;
        /**
         * Label for the check box, handed to setCheckOption in create().
         */
        private String checkOptionText;
        /**
         * 提示信息
         */
        private CharSequence message;
        /**
         * 取消按钮Text
         */
        private String cancelText;
        /**
         * 取消按钮点击回调
         */
        private ButtonClickListener cancelListener;
        /**
         * 确认按钮Text
         */
        private String confirmText;
        /**
         * 确认按钮点击回调
         */
        private ButtonClickListener confirmListener;
        /**
         * 是否可以按BACK/物理键使得对话框消失(默认不可消失)
         */
        private boolean cancelable = false;
        /**
         * touch whether outside may dismiss the dialog.(default do not dismiss)
         */
        private boolean canceledOnTouchOutside = false;

        private boolean editMode = false;
        /**
         * Defaults to false, which makes create() hide the check layout even when a check option
         * was set.
         */
        private boolean checkVisible;
        private CheckChangeListener checkListener;
        /**
         * Passed to setCheckMessage every time, so a null value leaves the check message view with
         * no text.
         */
        private String checkMessage;
        /**
         * Applied last in create() through setChecked, without firing the check listener.
         */
        private boolean checked;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCheckMessageRes(@StringRes int strId) {
            // getString throws Resources.NotFoundException for an id that is not a string
            // resource.
            this.checkMessage = context.getResources().getString(strId);
            return this;
        }


        public Builder setCheckOptionRes(@StringRes int strId, CheckChangeListener listener) {
            this.checkOptionText = context.getResources().getString(strId);
            this.checkListener = listener;
            return this;
        }

        public Builder setCancelButtonRes(int strId, ButtonClickListener cancelListener) {
            this.cancelText = context.getResources().getString(strId);
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setConfirmButtonRes(int strId, ButtonClickListener confirmListener) {
            this.confirmText = context.getResources().getString(strId);
            this.confirmListener = confirmListener;
            return this;
        }


        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Order matters here. setEditMode precedes setMessage because the message target depends
         * on it. setCheckVisible follows setCheckOption so that its flag overrides the visibility
         * setCheckOption forces. For example, with a check option set but checkVisible false, the
         * check layout ends up hidden. Each call builds a new dialog.
         */
        public CommonChooseAlertDialog create() {
            CommonChooseAlertDialog dialog = new CommonChooseAlertDialog(context);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setEditMode(editMode);
            if (!TextUtils.isEmpty(message)) {
                dialog.setMessage(message);
            }
            dialog.setCancelButton(cancelText, cancelListener);
            dialog.setConfirmButton(confirmText, confirmListener);
            dialog.setCheckOption(checkOptionText, checkListener);
            dialog.setCheckVisible(checkVisible);
            dialog.setCheckMessage(checkMessage);
            dialog.setChecked(checked);
            return dialog;
        }

        /**
         * Returns the shown dialog so the caller can later call setChecked on it or dismiss it.
         */
        public CommonChooseAlertDialog show() {
            CommonChooseAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

        /** The confirm button. */
        public Builder setPositiveButton(int strId, ButtonClickListener confirmListener) {
            return setConfirmButtonRes(strId, confirmListener);
        }

        /** The cancel button. */
        public Builder setNegativeButton(int strId, ButtonClickListener cancelListener) {
            return setCancelButtonRes(strId, cancelListener);
        }

        /**
         * The text is resolved immediately with this Builder's context.
         */
        public Builder setMessage(int strId) {
            this.message = context.getResources().getString(strId);
            return this;
        }

        /** Text and listener of the check box. */
        public Builder setCheckText(int strId, CheckChangeListener listener) {
            return setCheckOptionRes(strId, listener);
        }

        /**
         * Must be true for the check layout to stay visible; true also hides the message and edit
         * containers.
         */
        public Builder setCheckVisible(boolean checkVisible) {
            this.checkVisible = checkVisible;
            return this;
        }

        /**
         * Initial check state, set on the dialog after creation without notifying the check
         * listener.
         */
        public Builder setChecked(boolean checked) {
            this.checked = checked;
            return this;
        }
    }

    /**
     * Dismisses before calling the listener, and a null listener makes the button only close the
     * dialog. The ids differ, so only one branch runs per click.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_alertdialog_cancel) {
            dismiss();
            if (cancelListener != null) {
                cancelListener.onClick(this, 0);
            }
        }
        if (id == R.id.common_alertdialog_confirm) {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onClick(this, 1);
            }
        }
    }

    /**
     * arg1 carries the selected state after the toggle.
     */
    public interface CheckChangeListener {
        void onCheckChanged(CommonChooseAlertDialog dialog, boolean arg1);
    }

    /** A button listener (same as ButtonClickListener). */
    public interface OnButtonClickListener extends ButtonClickListener {
    }

    /** A check box listener (same as CheckChangeListener). */
    public interface OnCheckChangedListener extends CheckChangeListener {
    }
}
