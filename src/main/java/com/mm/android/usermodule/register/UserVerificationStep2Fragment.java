/*
 * Second verification step: it shows where the code was sent, lets the user enter the code or ask
 * for it again, and then registers or resets the password. The request, type and country arrive as
 * arguments from step one, and the type picks the screen class through
 * ValidCodeFragment.resolveCodeFragmentClass. submitVerification writes the entered code into the
 * request and dispatches on the flow type. Success returns the request to the launching caller
 * with RESULT_OK and finishes the activity. Failures go through handleError.
 */
package com.mm.android.usermodule.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.account.AccountVerifyRequest;
import com.mm.android.mobilecommon.error.ErrorTips;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.mm.android.mobilecommon.utils.PasswordUtils;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;
import com.mm.android.usermodule.callback.ResultCallback;
import com.mm.android.usermodule.widget.UserDialogs;
import com.mm.android.usermodule.widget.ValidEditTextView;

public class UserVerificationStep2Fragment extends FragmentPresenter<ValidCodeFragment>
        implements View.OnClickListener, ValidEditTextView.ValidCodeClickListener {
    /**
     * Set in initData from the step-one arguments. It is null if that argument is missing, and
     * then submitting throws.
     */
    public AccountVerifyRequest verificationInfo;

    private void handleError(ErrorCodeException exception) {
        // 23020–23022 are shown inline on the screen. 23002 always opens the account-exists
        // dialog. 23003 opens that dialog only when registering and is a toast otherwise. Every
        // other code becomes a toast.
        switch (exception.errorCode) {
            case 23020:
            case 23021:
            case 23022:
                presenter.showError(ErrorTips.getErrorMessage(exception, getActivity()));
                break;
            case 23002:
                showAccountExistsDialog();
                break;
            case 23003:
                if (presenter.getFlowType() == AccountVerifyRequest.AccountAction.Register)
                    showAccountExistsDialog();
                else showToastText(ErrorTips.getErrorMessage(exception, getActivity()), 0);
                break;
            default:
                showToastText(ErrorTips.getErrorMessage(exception, getActivity()), 0);
                break;
        }
    }

    public static Fragment newInstance(){
        return new UserVerificationStep2Fragment();
    }

    /**
     * Opens the login route and finishes the activity, dropping the verification stack.
     */
    private void goToLogin(){
        ARouter.getInstance().build("/UserModule/activity/UserLoginActivity")
                .greenChannel().navigation(getActivity().getApplicationContext());
        getActivity().finish();
    }

    private void registerAccount() {
        // The entered code is written again even though submitVerification already set it.
        verificationInfo.setPhoneNumber(presenter.getValidCode());

        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        // Registration also sends the country from the arguments, or "" if absent.
        String country = getArguments().getString("USER_VERIFICATION_PARAMETER_COUNTRYS","");
        ProviderFactory.getAccountProvider().registerAccount(verificationInfo,country, new ResultCallback() {
            @Override
            public void onResult(Message msg) {
                // Skips the UI when the fragment has been detached before the server answered.
                if(isAdded() && getActivity() != null) {
                    dismissProgressDialog();
                    if (msg.what == 1) {
                        showToast(R.string.user_register_register_success, 20000);
                        finishWithResult();
                    } else {
                        ErrorCodeException exception = (ErrorCodeException) msg.obj;
                        handleError(exception);
                    }
                }
            }
        });
    }

    private void resetPassword() {
        // Unlike registration, no country is sent for a reset.
        verificationInfo.setPhoneNumber(presenter.getValidCode());

        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().resetPassword(verificationInfo, new ResultCallback() {
            @Override
            public void onResult(Message msg) {
                if(isAdded() && getActivity() != null) {
                    dismissProgressDialog();
                    if (msg.what == 1) {
                        showToast(R.string.user_forget_pwd_forget_pwd_success, 20000);
                        finishWithResult();
                    } else {
                        ErrorCodeException exception = (ErrorCodeException) msg.obj;
                        handleError(exception);
                    }
                }
            }
        });
    }

    /**
     * Hides the inline error, then returns the request (now holding the entered code) under
     * USER_VERIFICATION_PARAMETER with RESULT_OK to the caller of UserVerificationActivity.start.
     */
    private void finishWithResult() {
        presenter.hideError();
        Intent intent=new Intent();
        Bundle mBundle=new Bundle();
        mBundle.putSerializable("USER_VERIFICATION_PARAMETER", verificationInfo);
        intent.putExtras(mBundle);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * The title depends on whether the account is a phone or an email. Cancel only closes the
     * dialog, and the right button finishes the activity without setting a result, so the caller
     * sees RESULT_CANCELED.
     */
    private void showAccountExistsDialog() {
        int titleRes;
        if (presenter.getAccountType() == AccountVerifyRequest.AccountType.Phone) {
            titleRes = R.string.user_register_register_failed_for_exist_phone;
        }
        else titleRes = R.string.user_register_register_failed_for_exist_email;
        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity())
                .setTitleRes(titleRes)
                .setLeftButtonRes(R.string.common_button_cancel, null)
                .setRightButtonRes(R.string.user_register_register_failed_and_login_now, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isNotNotify) {
                        getActivity().finish();
                    }
                });

        builder.create().show(getActivity().getSupportFragmentManager(), null);
    }

    private void goBack() {
        if (getFragmentManager().getBackStackEntryCount()>1) {
            getFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    @Override
    protected void initData() {
        // Phone and email values are masked in the tip; any other type shows the raw value. If the
        // argument is missing, no tip is set.
        verificationInfo = (AccountVerifyRequest) getArguments().getSerializable("USER_VERIFICATION_PARAMETER");
        if(verificationInfo != null) {
            String value = verificationInfo.getValue();
            String label = "";
            if(verificationInfo.getType() == AccountVerifyRequest.AccountType.Phone) {
                label = getResources().
                        getString(R.string.user_verify_valid_code_valid_code_sent_to_phone_number,
                                PasswordUtils.maskPhoneNumber(value));
            } else if(verificationInfo.getType() == AccountVerifyRequest.AccountType.Email) {
                label = getResources().getString(R.string.user_verify_valid_code_valid_code_sent_to_email_address,
                        PasswordUtils.maskEmailAddress(value));
            } else label = value;
            presenter.setValidCodeTip(label);
        }
    }

    @Override
    protected void bindEvents() {
        presenter.setClickListeners(this, R.id.submit_button,
                R.id.title_back,
                R.id.back_to_login);
        presenter.setValidCodeClickListener(this);
        presenter.addCodeTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                // Trimming keeps submit disabled for input that is only spaces, such as "   ".
                presenter.setSubmitEnabled(text.length() != 0);
            }
        });
    }

    @Override
    protected Class<? extends ValidCodeFragment> getViewClass() {
        int mStyle = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        return ValidCodeFragment.resolveCodeFragmentClass(mStyle);
    }

    @Override
    public void onGetValidCode() {
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().sendValidCode(verificationInfo, new ResultCallback() {
            @Override
            public void onResult(Message msg) {
                if(isAdded() && getActivity() != null) {
                    dismissProgressDialog();
                    if (msg.what == 1) {
                        presenter.requestValidCode();
                    } else {
                        ErrorCodeException exception = (ErrorCodeException) msg.obj;
                        if(exception.errorCode == 2026) {
                            UserDialogs.showValidCodeDialog(getActivity(), presenter.getAccountType() == AccountVerifyRequest.AccountType.Phone ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
                        } else {
                            showToastText(ErrorTips.getErrorMessage(exception, getActivity()), 0);
                        }
                    }
                }
            }
        });
    }

    public void submitVerification() {
        verificationInfo.setPhoneNumber(presenter.getValidCode());

        // Only Register and ResetPassword flows do anything; any other flow type leaves the tap
        // without effect.
        if (presenter.getFlowType() == AccountVerifyRequest.AccountAction.Register)
            registerAccount();
        else if(presenter.getFlowType() == AccountVerifyRequest.AccountAction.ResetPassword)
            resetPassword();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.submit_button) {
            submitVerification();
        } else if (i == R.id.title_back) {
            goBack();
        } else if (i == R.id.back_to_login) {
            goToLogin();
        }
    }


}
