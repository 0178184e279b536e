/*
 * Shows an alert as a dialog fragment with an optional title, a message, one or two buttons and an
 * optional never-remind check box. The Builder records values, and create() passes only the
 * non-empty ones to a new fragment through private setters that store them in fields. No view is
 * touched until onCreateView inflates the layout and initViews applies those fields. onResume
 * sizes and lifts the window each time the fragment resumes. Button clicks dismiss the fragment
 * and report which button was used (0 left, 1 right) together with the check box state.
 */
package com.mm.android.mobilecommon.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.viewholder.AppConstants;

/**
 * 统一的弹出确认框
 */
public class LCAlertDialog extends BaseDialogFragment implements View.OnClickListener {

    private String title;
    /**
     * -1 means no custom color. Because -1 is opaque white as an ARGB int, white cannot be chosen
     * through this field.
     */
    private int titleColor = -1;
    private String leftButtonText;
    private ButtonClickListener leftListener;
    private String rightButtonText;
    private CharSequence message;
    private ButtonClickListener rightListener;
    private TextView tvTitle;
    private TextView tvMessage;
    private TextView tvLeftButton;
    private ShowListener showListener;

    private TextView tvRightButton;
    private TextView tvSingleButton;

    private boolean neverRemindVisible = false;
    private CheckBox neverRemind;
    private String neverRemindText;

    private LinearLayout twoButtonLayout;

    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Does nothing when the activity is gone or finishing. Any exception while reading the window
     * attributes leaves params null, and then the window is left unchanged.
     */
    private void updateWindowLayout() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            WindowManager.LayoutParams params = null;
            try {
                params = getDialog().getWindow().getAttributes();
            } catch (Exception e) {
            }
            if (params != null) {
                // 对话框整体向上偏移
                params.y = (int) -(100.0F * AppConstants.scaleFactor / 3.0F);
                DisplayMetrics dm = getContext().getResources()
                        .getDisplayMetrics();
                int orientation = getResources().getConfiguration().orientation;
                // Width is 4/5 of widthPixels in portrait and 4/5 of heightPixels in landscape.
                // For example, a 1080 px wide portrait screen gives 1080 × 4 / 5 = 864 px;
                // multiplying before dividing avoids losing precision in the integer math.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    params.width = dm.widthPixels * 4 / 5;
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    params.width = dm.heightPixels * 4 / 5;
                } else {
                    params.width = dm.widthPixels * 4 / 5;
                }
                getDialog().getWindow().setAttributes(params);
            }
        }
    }

    private void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Must run after inflation and reads the fields filled by the Builder, so those fields have to
     * be set before the view is created. The title and message views are hidden when their text is
     * empty.
     */
    private void initViews(View view) {
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvMessage = (TextView) view.findViewById(R.id.tv_message);
        tvLeftButton = (TextView) view.findViewById(R.id.tv_left_btn);
        tvRightButton = (TextView) view.findViewById(R.id.tv_right_btn);
        tvSingleButton = (TextView) view.findViewById(R.id.tv_single_btn);
        neverRemind = (CheckBox) view.findViewById(R.id.rb_never_remind);
        neverRemind.setOnClickListener(this);
        tvLeftButton.setOnClickListener(this);
        tvRightButton.setOnClickListener(this);
        tvSingleButton.setOnClickListener(this);
        twoButtonLayout = (LinearLayout) view.findViewById(R.id.two_button_layout);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        // Applied only when a color other than -1 was given; otherwise the layout's title color
        // stays.
        if (titleColor != -1) {
            tvTitle.setTextColor(titleColor);
        }
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(message);
        } else {
            tvMessage.setVisibility(View.GONE);
        }
        // Two buttons appear only when both texts are non-empty. Otherwise the single button shows
        // the left text, or the right text when only that one is set, or keeps the layout's text
        // when neither is set.
        if (!TextUtils.isEmpty(leftButtonText) && !TextUtils.isEmpty(rightButtonText)) {
            twoButtonLayout.setVisibility(View.VISIBLE);
            tvSingleButton.setVisibility(View.GONE);
            tvLeftButton.setText(leftButtonText);
            tvRightButton.setText(rightButtonText);

        } else {
            twoButtonLayout.setVisibility(View.GONE);
            tvSingleButton.setVisibility(View.VISIBLE);
            tvSingleButton.setOnClickListener(this);
            if (!TextUtils.isEmpty(leftButtonText)) {
                tvSingleButton.setText(leftButtonText);
            } else if (!TextUtils.isEmpty(rightButtonText)) {
                tvSingleButton.setText(rightButtonText);
            }
        }
        // False leaves the check box at its layout visibility rather than hiding it.
        if (neverRemindVisible) {
            neverRemind.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(neverRemindText)) {
            neverRemind.setText(neverRemindText);
        }
    }

    private void setShowListener(ShowListener showListener) {
        this.showListener = showListener;
    }

    private void setMessage(CharSequence message) {
        this.message = message;
    }

    private void setLeftButton(String text, ButtonClickListener listener) {
        leftButtonText = text;
        leftListener = listener;
    }

    private void setNeverRemindVisible(boolean visible) {
        neverRemindVisible = visible;
    }

    private void setTitleColor(int color) {
        titleColor = color;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    private void setRightButton(String text, ButtonClickListener listener) {
        rightButtonText = text;
        rightListener = listener;
    }

    private void setNeverRemindText(String text) {
        neverRemindText = text;
    }

    /**
     * The single button maps to the left listener with 0 when left text exists, and otherwise to
     * the right listener with 1, matching the label chosen in initViews. dismissAllowingStateLoss
     * lets a click close the dialog even after the activity has saved its state. A click on the
     * check box needs no action here, because its state is read when a button is pressed.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_left_btn) {
            dismissAllowingStateLoss();
            if (leftListener != null) {
                leftListener.onClick(this, 0, neverRemind.isChecked());
            }
        } else if (id == R.id.tv_right_btn) {
            dismissAllowingStateLoss();
            if (rightListener != null) {
                rightListener.onClick(this, 1, neverRemind.isChecked());
            }
        } else if (id == R.id.tv_single_btn) {
            dismissAllowingStateLoss();
            if (!TextUtils.isEmpty(leftButtonText)) {
                if (leftListener != null) {
                    leftListener.onClick(this, 0, neverRemind.isChecked());
                }
            } else if (!TextUtils.isEmpty(rightButtonText)) {
                if (rightListener != null) {
                    rightListener.onClick(this, 1, neverRemind.isChecked());
                }
            }
        } else if (id == R.id.rb_never_remind) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to be called before the dialog is created, which is why it sits in
        // onCreate.
        setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog);
        // The back key may dismiss the dialog, while onViewCreated separately stops touches
        // outside from dismissing it.
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.mobile_common_lc_alert_dialog_layout, null);
        initViews(view);
        // Fires while the content view is being built, each time the view is created.
        if (showListener != null) {
            showListener.onShow();
        }
        return view;
    }

    /**
     * Runs the base handling first and then the caller's listener, for every dismissal, including
     * a back-key cancel.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * Resizing here runs once the window exists and re-reads the current orientation on every
     * resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateWindowLayout();
    }

    /**
     * Outside touches don't dismiss the dialog, although setCancelable(true) still lets the back
     * key do so.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
    }

    /**
     * Called from onCreateView, not when the window becomes visible.
     */
    public interface ShowListener {
        void onShow();
    }

    /** A button listener (same as ButtonClickListener). */
    public interface OnClickListener extends ButtonClickListener {
    }

    /**
     * which is 0 for the left button and 1 for the right. neverRemind is the check box state at
     * the moment of the click, and the dialog is already dismissed when this runs.
     */
    public interface ButtonClickListener {
        void onClick(LCAlertDialog dialog, int which, boolean neverRemind);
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
         * 内容提示信息
         */
        private CharSequence message;

        private String title;
        /**
         * 左边按钮Text
         */
        private String leftButtonText;
        /**
         * 左边按钮点击回调
         */
        private ButtonClickListener leftListener;
        /**
         * 右边按钮Text
         */
        private String rightButtonText;
        /**
         * 右边按钮点击回调
         */
        private ButtonClickListener rightListener;

        private ShowListener showListener;

        private DialogInterface.OnDismissListener dismissListener;

        private int titleColor = -1;

        private boolean neverRemindVisible = false;
        private String neverRemindText;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Resolves the string immediately with this Builder's context.
         */
        public Builder setMessageRes(int strId) {
            this.message = context.getResources().getString(strId);
            return this;
        }

        /**
         * The listener is stored as the left button's listener, whose callback receives 0.
         */
        public Builder setLeftButtonRes(int strId,
                                        ButtonClickListener cancelListener) {
            this.leftButtonText = context.getResources().getString(strId);
            this.leftListener = cancelListener;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Each call returns a new fragment. An empty title, message or button text and the -1
         * color are skipped, so the fragment keeps its defaults, while the visibility flag is
         * always passed. The returned fragment still has to be shown through a fragment manager.
         */
        public LCAlertDialog create() {
            LCAlertDialog dialog = new LCAlertDialog();

            if (dismissListener != null) {
                dialog.setDismissListener(dismissListener);
            }
            if (!TextUtils.isEmpty(title)) {
                dialog.setTitle(title);
            }
            if (titleColor != -1) {
                dialog.setTitleColor(titleColor);
            }
            if (!TextUtils.isEmpty(message)) {
                dialog.setMessage(message);
            }
            if (!TextUtils.isEmpty(leftButtonText)) {
                dialog.setLeftButton(leftButtonText, leftListener);
            }
            if (!TextUtils.isEmpty(rightButtonText)) {
                dialog.setRightButton(rightButtonText, rightListener);
            }
            if (showListener != null) {
                dialog.setShowListener(showListener);
            }
            if (!TextUtils.isEmpty(neverRemindText)) {
                dialog.setNeverRemindText(neverRemindText);
            }
            dialog.setNeverRemindVisible(neverRemindVisible);

            return dialog;
        }

        /**
         * Delegates to setTitleRes, which resolves the string immediately.
         */
        public Builder setTitle(int strId) {
            return setTitleRes(strId);
        }

        public Builder setTitleText(String title) {
            return setTitle(title);
        }

        public Builder setMessage(int strId) {
            return setMessageRes(strId);
        }

        /** The confirm (right) button. */
        public Builder setConfirmButton(int strId, ButtonClickListener listener) {
            return setRightButtonRes(strId, listener);
        }

        /** The cancel (left) button. */
        public Builder setCancelButton(int strId, ButtonClickListener listener) {
            return setLeftButtonRes(strId, listener);
        }

        public Builder setTitleRes(int strId) {
            this.title = context.getResources().getString(strId);
            return this;
        }

        /**
         * The right listener receives 1 when its button, or the single button showing this text
         * alone, is clicked.
         */
        public Builder setRightButtonRes(int strId, ButtonClickListener listener) {
            this.rightButtonText = context.getResources().getString(strId);
            this.rightListener = listener;
            return this;
        }
    }
}
