/*
 * Shows a modal confirm dialog with a message and up to two buttons, configured through the nested
 * Builder. Builder setters only record values. create() builds the dialog and applies the cancel
 * flags, then edit mode, then the message and buttons, in that order because setMessage picks its
 * target view by the edit-mode flag. A button with empty text is hidden along with the vertical
 * divider. In edit mode a password field replaces the message area, and the confirm button is
 * enabled only while that field holds text. Either button click first dismisses the dialog, then
 * reports 0 for cancel or 1 for confirm to its listener.
 */
package com.mm.android.mobilecommon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

/**
 * 统一的弹出确认框
 */
public class CommonAlertDialog extends Dialog implements View.OnClickListener {

    /**
     * 取消按钮点击回调
     */
    private ClickListener cancelListener;
    /**
     * 确认按钮点击回调
     */
    private ClickListener confirmListener;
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

    /**
     * Kept for the color lookups in setEditMode and in the text watcher.
     */
    private Context context;

    private View rootView;

    /**
     * Only one of the normal and edit containers is visible at a time; setEditMode does the
     * switching.
     */
    private View normalModeView;
    private View editModeView;
    private TextView editTipsView;
    private ClearPasswordEditText passwordEdit;
    private View horizontalDivider;
    /**
     * Read by setMessage to choose between the tip view and the message view, so it must be set
     * before the message.
     */
    private boolean editMode;

    public CommonAlertDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        // The no-title feature has to be requested before setContentView, otherwise the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.common_alertdialog_layout);
        // Both flags start false here; Builder.create() replaces them with its own values, which
        // also default to false.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initViews();
    }

    private void initViews() {
        rootView = findViewById(R.id.alert_dialog_root);
        normalModeView = findViewById(R.id.common_alertdialog_noraml_mode);
        editModeView = findViewById(R.id.common_alertdialog_edit_mode);

        messageView = (TextView) findViewById(R.id.common_alertdialog_msg);
        cancelButton = (TextView) findViewById(R.id.common_alertdialog_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = (TextView) findViewById(R.id.common_alertdialog_confirm);
        confirmButton.setOnClickListener(this);
        divider = findViewById(R.id.common_alertdialog_line);
        horizontalDivider = findViewById(R.id.common_alertdialog_line_horizontal);
        editTipsView = (TextView) findViewById(R.id.common_alertdialog_editext_tips);
        passwordEdit = (ClearPasswordEditText) findViewById(R.id.common_alertdialog_editext);
        // Turns off the field's reveal icon.
        passwordEdit.setNeedEye(false);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after every edit. Any non-empty text, even a single space, enables confirm in
            // the confirm color. Clearing the field disables confirm and greys it with the cancel
            // text color.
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
    }

    /**
     * Writes to the edit-mode tip view or to the plain message view depending on the current
     * editMode, so calling it before setEditMode would target the wrong view.
     */
    private void setMessage(CharSequence message) {
        if (editMode) {
            editTipsView.setText(message);
        } else {
            messageView.setText(message);
        }
    }

    /**
     * The listener is stored even when the button is hidden. Null or empty text hides the button
     * and the shared vertical divider; for example, a dialog with only confirm text shows one
     * button and no divider.
     */
    private void setCancelButton(String text, ClickListener listener) {
        this.cancelListener = listener;
        if (TextUtils.isEmpty(text)) {
            cancelButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            cancelButton.setText(text);
        }
    }

    /**
     * Shows one container and hides the other. Entering edit mode greys the confirm text to match
     * an empty password field, and the watcher recolors it once text is typed.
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
     * Same rule as setCancelButton: empty text hides confirm and the divider, but the listener is
     * still kept.
     */
    private void setConfirmButton(String text, ClickListener listener) {
        this.confirmListener = listener;
        if (TextUtils.isEmpty(text)) {
            confirmButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            confirmButton.setText(text);
        }
    }


    /**
     * 对话框按钮点击事件监听机制
     * 取消按钮传入 0，确认按钮传入 1
     */
    public interface ClickListener {
        /**
         * 当按钮被点击时触发事件，提供dialog和该按钮的编号
         */
        void onClick(CommonAlertDialog dialog, int which);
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
        private ClickListener cancelListener;
        /**
         * 确认按钮Text
         */
        private String confirmText;
        /**
         * 确认按钮点击回调
         */
        private ClickListener confirmListener;
        /**
         * 是否可以按BACK/物理键使得对话框消失(默认不可消失)
         */
        private boolean cancelable = false;
        /**
         * touch whether outside may dismiss the dialog.(default do not dismiss)
         */
        private boolean canceledOnTouchOutside = false;

        /**
         * Passed to setEditMode in create(); false keeps the normal message layout.
         */
        private boolean editMode = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelButtonRes(int strId, ClickListener cancelListener) {
            // getString throws Resources.NotFoundException for an id that is not a string
            // resource.
            this.cancelText = context.getResources().getString(strId);
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setMessageRes(int strId) {
            this.message = context.getResources().getString(strId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setConfirmButton(String confirmText, ClickListener confirmListener) {
            this.confirmText = confirmText;
            this.confirmListener = confirmListener;
            return this;
        }

        public Builder setConfirmButtonRes(int strId, ClickListener confirmListener) {
            this.confirmText = context.getResources().getString(strId);
            this.confirmListener = confirmListener;
            return this;
        }

        /**
         * Decides whether the back key dismisses the dialog; applied in create().
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Whether a touch outside the dialog dismisses it (default false).
         */
        public Builder setCancelable2(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setMessage(int strId) {
            return setMessageRes(strId);
        }

        /**
         * Positive maps to the confirm button, whose listener receives 1.
         */
        public Builder setPositiveButton(int strId, ClickListener confirmListener) {
            return setConfirmButtonRes(strId, confirmListener);
        }

        public Builder setPositiveButton(String confirmText, ClickListener confirmListener) {
            return setConfirmButton(confirmText, confirmListener);
        }

        /**
         * Negative maps to the cancel button, whose listener receives 0.
         */
        public Builder setNegativeButton(int strId, ClickListener cancelListener) {
            return setCancelButtonRes(strId, cancelListener);
        }

        public Builder setNegativeButton(String cancelText, ClickListener cancelListener) {
            this.cancelText = cancelText;
            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * Each call builds a new dialog from the current values, so one Builder can produce
         * several independent dialogs. A null or empty message is skipped and the layout's default
         * text stays.
         */
        public CommonAlertDialog create() {
            CommonAlertDialog dialog = new CommonAlertDialog(context);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setEditMode(editMode);
            if (!TextUtils.isEmpty(message)) {
                dialog.setMessage(message);
            }
            dialog.setCancelButton(cancelText, cancelListener);
            dialog.setConfirmButton(confirmText, confirmListener);
            return dialog;
        }

        /**
         * Returns the shown dialog so the caller can dismiss it later.
         */
        public CommonAlertDialog show() {
            CommonAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

    /**
     * Dismisses before invoking the callback, so the listener runs against an already dismissed
     * dialog. A null listener means the click only dismisses. The two checks compare different
     * ids, so at most one branch runs per click.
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
}
