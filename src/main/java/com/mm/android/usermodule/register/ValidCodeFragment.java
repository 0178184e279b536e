/*
 * Base screen for the code-entry step. bindViews finds the title, tip, code field, submit button
 * and error tip, then calls the subclass's setupViews. Callers can attach watchers and a click
 * listener to the code field, read the entered code, request a new code, show or hide an error
 * line, and enable or disable submit. resolveCodeFragmentClass picks the subclass for a packed
 * register state, following the same mode and status split as the account step.
 */
package com.mm.android.usermodule.register;

import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.account.AccountVerifyRequest.AccountAction;
import com.mm.android.mobilecommon.entity.account.AccountVerifyRequest.AccountType;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.fragment.BaseFragment2;
import com.mm.android.usermodule.util.StatusCodes;
import com.mm.android.usermodule.widget.ValidEditTextView;

public abstract class ValidCodeFragment extends BaseFragment2 {
    @Override
    public int getLayoutId() {
        return R.layout.dmss_user_module_user_verification_step_2_fragment;
    }

    public void addCodeTextWatcher(TextWatcher textWatcher) {
        // Only delegates to the custom code field, so it must run after bindViews has assigned
        // validCodeInput.
        validCodeInput.addTextWatcher(textWatcher);
    }

    public void setValidCodeClickListener(ValidEditTextView.ValidCodeClickListener validCodeClickListener) {
        validCodeInput.setValidCodeOnclickListener(validCodeClickListener);
    }

    public void showError(String error) {
        // Visibility is set together with the text, so a tip hidden by hideError shows again with
        // the new message.
        errorTipText.setVisibility(View.VISIBLE);
        errorTipText.setText(error);
    }

    public void setSubmitEnabled(boolean enabled) {
        // The disabled state is also shown by halving the opacity.
        submitButton.setEnabled(enabled);
        if (enabled) {
            submitButton.setAlpha(1.0f);
        } else {
            submitButton.setAlpha(0.5f);
        }
    }

    public void setValidCodeTip(String valideCodeTip) {
        validCodeTipText.setText(valideCodeTip);
    }

    public void setTitle(int resId) {
        titleText.setText(resId);
    }

    private TextView titleText;
    private TextView validCodeTipText;
    private ValidEditTextView validCodeInput;
    private TextView submitButton;
    private TextView errorTipText;

    @Override
    public void bindViews() {
        super.bindViews();

        titleText = (TextView) findChildView(R.id.title_name);
        validCodeTipText = (TextView) findChildView(R.id.valide_code_tip);
        validCodeInput = (ValidEditTextView) findChildView(R.id.et_valid_code);
        submitButton = (TextView) findChildView(R.id.submit_button);
        errorTipText = (TextView) findChildView(R.id.error_tip);

        // setupViews runs only after every field is assigned, because subclasses call setTitle and
        // requestValidCode from it.
        setupViews();
    }

    public abstract void setupViews();

    public abstract AccountType getAccountType();

    public abstract AccountAction getFlowType();

    public void hideError() {
        // INVISIBLE rather than GONE keeps the tip's space in the layout, so showing and hiding
        // errors does not shift the views below it.
        errorTipText.setVisibility(View.INVISIBLE);
    }

    public void requestValidCode() {
        validCodeInput.requestValidCode();
    }

    public String getValidCode() {
        return validCodeInput.getValidCode();
    }

    // Mode 0 is phone, 1073741824 is email; status 0 is register, 1 is reset password
    public static Class<? extends ValidCodeFragment> resolveCodeFragmentClass(int registerState) {
        // For example, mode 0 with status 0 gives PhoneRegisterCodeFragment.
        int mode = StatusCodes.extractHighBits(registerState);
        int status = StatusCodes.clearHighBits(registerState);

        if (mode == 0) {
            if (status == 0) {
                return PhoneRegisterCodeFragment.class;
            } else if (status == 1) {
                return PhoneResetPasswordCodeFragment.class;
            }
        } else if (mode == 1073741824) {
            if (status == 0) {
                return EmailRegisterCodeFragment.class;
            } else if (status == 1) {
                return EmailForgetPwdStepPresenter.class;
            }
        }

        // An unmatched mode or status falls back to the phone registration code screen instead of
        // returning null.
        return PhoneRegisterCodeFragment.class;
    }

}
