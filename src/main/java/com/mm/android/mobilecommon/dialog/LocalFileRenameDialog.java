/*
 * Shows a rename dialog that the user cannot dismiss with back or an outside touch. It pre-fills
 * an editable name from the DEFAULT_NAME argument and holds that input to a length limit as the
 * user types. On confirm it posts the entered text to a result handler. onCreateView inflates the
 * layout, wires both buttons and then fills and watches the field. onViewCreated afterwards sets
 * the title, message and button labels from the arguments bundle and hides the views whose keys
 * are absent.
 */
package com.mm.android.mobilecommon.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.mobilecommon.AppResources;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.utils.InputLimitUtils;
import com.mm.android.mobilecommon.utils.PasswordUtils;
import com.mm.android.mobilecommon.widget.ClearEditText;

public class LocalFileRenameDialog extends BaseDialogFragment {
    private TextView mTitleView;
    private TextView mMessageView;
    private TextView mConfirmView;
    private TextView mCancelView;
    private ClearEditText mInputEdit;
    /**
     * Receives the confirmed name as a message with what 2 and the text as obj; while it is null,
     * confirm only dismisses.
     */
    private Handler resultHandler;
    // max length can input
    private int maxInputLength = 20;

    /**
     * Re-applies the input length limit; the watcher is detached meanwhile so the
     * change does not trigger it again.
     *
     * @param chars the current input
     */
    private void limitInputLength(CharSequence chars) {
        mInputEdit.removeTextChangedListener(textWatcher);
        // limit input max length
        InputLimitUtils.limitInput(chars.length(), PasswordUtils.filterInput(chars.toString()),
                mInputEdit, maxInputLength);
        // Re-attached after the limit pass so the next keystroke is checked again.
        mInputEdit.addTextChangedListener(textWatcher);
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Called on every change, including paste and deletion, and passes the whole current
            // text rather than just the changed range.
            LocalFileRenameDialog.this.limitInputLength(s);

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set here, before onCreateDialog builds the dialog, or DialogFragment
        // will not apply it.
        setStyle(STYLE_NORMAL, AppResources.StyleRes.mobile_common_checks_dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Back press cannot close the dialog; together with the outside-touch setting in
        // onViewCreated, the user leaves through the buttons.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.LayoutRes.mobile_common_rename_dialog, container, false);

        mTitleView = (TextView) view.findViewById(AppResources.IdRes.title);
        mMessageView = (TextView) view.findViewById(AppResources.IdRes.title1);
        // Stays hidden; onViewCreated only sets its text and never changes its visibility.
        mMessageView.setVisibility(View.GONE);
        mInputEdit = (ClearEditText) view.findViewById(AppResources.IdRes.et_user_input);
        mInputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        mInputEdit.setEms(10);
        mInputEdit.setHint("");
        mInputEdit.setVisibility(View.VISIBLE);
        mConfirmView = (TextView) view.findViewById(AppResources.IdRes.tv_confirm);
        mCancelView = (TextView) view.findViewById(AppResources.IdRes.tv_cancel);
        /**
         * listener for confirm button clicked
         */
        mConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no handler or no field the click just dismisses; with both present, blank
                // or whitespace-only input shows a toast and keeps the dialog open.
                if (null != resultHandler && null != mInputEdit) {
                    if (mInputEdit.getText().toString().trim().isEmpty()) {
                        showToastById(AppResources.StringRes2.mobile_common_file_rename_invalid_null);
                        return;
                    }
                    // Sends the untrimmed text, so "  clip " is posted as "  clip ", even though
                    // the emptiness check above used the trimmed form.
                    resultHandler.obtainMessage(2, mInputEdit.getText().toString()).sendToTarget();
                }
                LocalFileRenameDialog.this.dismiss();
            }
        });
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalFileRenameDialog.this.dismiss();
            }
        });

        // Arguments must be set before the view is created, because this line reads them without a
        // null check. A missing DEFAULT_NAME gives null, which a TextView shows as empty.
        mInputEdit.setText(getArguments().getString("DEFAULT_NAME"));
        // Puts the cursor after the last character, for example at position 8 for "clip.mp4".
        mInputEdit.setSelection(mInputEdit.getText().length());
        // The watcher is attached only after setText, so the default name itself is not run
        // through the length limit.
        mInputEdit.addTextChangedListener(textWatcher);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Outside touches are ignored as well, in addition to setCancelable(false) on the dialog.
        getDialog().setCanceledOnTouchOutside(false);
        if (getArguments() != null) {
            // TITLE may be a string resource id (Integer) or a literal String. Any other type
            // leaves the layout's own title text showing.
            if (getArguments().containsKey("TITLE")) {
                Object titleObj = getArguments().get("TITLE");
                if (titleObj instanceof Integer) {
                    mTitleView.setText((int) titleObj);
                } else if (titleObj instanceof String) {
                    mTitleView.setText((String) titleObj);
                }
            } else {
                mTitleView.setVisibility(View.GONE);
            }

            // Unlike the other keys, MESSAGE has no else branch, and the view remains hidden in
            // both cases.
            if (getArguments().containsKey("MESSAGE")) {
                Object messageObj = getArguments().get("MESSAGE");
                if (messageObj instanceof Integer) {
                    mMessageView.setText((int) messageObj);
                } else if (messageObj instanceof String) {
                    mMessageView.setText((String) messageObj);
                }
            }

            // Button labels must be string resource ids, read with getInt and passed to
            // setText(int). Without BOTTOM_TV_RIGHT the confirm button is hidden and the name
            // cannot be submitted.
            if (getArguments().containsKey("BOTTOM_TV_LEFT")) {
                int cancelId = getArguments().getInt("BOTTOM_TV_LEFT");
                mCancelView.setText(cancelId);
            } else {
                mCancelView.setVisibility(View.GONE);
            }

            if (getArguments().containsKey("BOTTOM_TV_RIGHT")) {
                int confirmId = getArguments().getInt("BOTTOM_TV_RIGHT");
                mConfirmView.setText(confirmId);
            } else {
                mConfirmView.setVisibility(View.GONE);
            }
        }
    }

}
