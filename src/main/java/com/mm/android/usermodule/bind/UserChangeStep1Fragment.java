/*
 * Takes a new phone number or email and asks the account provider to send a verification to it.
 * onAttach splits the type argument into a verification method and a step type, which initView,
 * submit and the validity checks read later. The arguments must therefore be set before the
 * fragment attaches. Text watchers and the protocol toggle keep the submit button enabled only for
 * valid input. On success the entered account is stored in a copy of the arguments, and
 * UserChangeStep2Fragment is shown on top of this fragment.
 */
package com.mm.android.usermodule.bind;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.entity.account.AccountVerifyRequest;
import com.mm.android.mobilecommon.error.ErrorTips;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.mm.android.mobilecommon.utils.ActivityUtils;
import com.mm.android.mobilecommon.utils.PasswordUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.usermodule.Resources2;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;
import com.mm.android.usermodule.callback.ResultCallback;
import com.mm.android.usermodule.util.StatusCodes;
import com.mm.android.usermodule.widget.UserDialogs;

public class UserChangeStep1Fragment extends FragmentPresenter<UserChangeStep1View>
        implements View.OnClickListener, CommonTitle.TitleClickListener {
    /**
     * This is the type after StatusCodes.clearHighBits. 5 selects ChangeAccount, 7 selects
     * ExportAccountInfo, and only 2 and 3 show the protocol.
     */
    private int verificationType;
    /**
     * Set to Phone when StatusCodes.extractHighBits of the raw type is 0, otherwise Email.
     */
    private AccountVerifyRequest.AccountType verificationMethod;

    /**
     * 进入第二步验证
     *
     * @param inputAccount 输入的账号
     */
    private void proceedToStep2(AccountVerifyRequest inputAccount) {
        ActivityUtils.hideKeyboard(getActivity());
        // The copy leaves this fragment's own arguments unchanged. For type 5 the new account goes
        // under a separate key, so the old one under USER_VERIFICATION_PARAMETER is kept for step
        // 2.
        Bundle bundle = new Bundle(getArguments());
        if (this.verificationType == 5) {
            bundle.putSerializable("USER_VERIFICATION_PARAMETER_NEW",
                    inputAccount);
        } else {
            bundle.putSerializable("USER_VERIFICATION_PARAMETER", inputAccount);
        }

        Fragment fragment = UserChangeStep2Fragment.newInstance();
        fragment.setArguments(bundle);
        // This fragment is hidden rather than replaced and the transaction is on the back stack,
        // so popping step 2 shows this step again with its input still there.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(Resources2.Anims.user_module_slide_in_right,
                        Resources2.Anims.user_module_slide_out_left,
                        Resources2.Anims.user_module_slide_left_back_in,
                        Resources2.Anims.user_module_slide_right_back_out).hide(this)
                .add(Resources2.Ids.comment, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * 创建实例
     */
    public static Fragment newInstance() {
        return new UserChangeStep1Fragment();
    }

    /**
     * 限制手机格式输入
     */
    private void setupPhoneInput() {
        view.setTitle(Resources2.Strings.user_account_info_bind_phone_number);
        view.setPhoneMode(true);
        view.setHint(Resources2.Strings.user_register_or_forget_pwd_please_input_phone);
        view.setPhoneTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled only with at least 11 characters and, when the view requires
                // the protocol, with the protocol checked. For example, 10 digits keep it
                // disabled.
                boolean valid = isPhoneValid();
                if (view.isProtocolRequired()) {
                    valid = valid && isProtocolChecked();
                }
                view.setSubmitEnabled(valid);
            }
        });
        view.setIcon(Resources2.Drawables.user_module_icon_login_account_w);
    }

    /**
     * 限制输入邮箱格式的输入
     */
    private void setupEmailInput() {
        view.setTitle(Resources2.Strings.user_account_info_bind_email_address);
        view.setPhoneMode(false);
        view.setHint(Resources2.Strings.user_register_or_forget_pwd_please_input_email);
        view.setEmailTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the phone watcher, with PasswordUtils.isValidEmail as the input
                // check.
                boolean valid = isEmailValid();
                if (view.isProtocolRequired()) {
                    valid = valid && isProtocolChecked();
                }
                view.setSubmitEnabled(valid);
            }
        });
        view.setIcon(Resources2.Drawables.user_module_icon_login_account_w);
    }

    /**
     * 判断是否和旧账号相同
     */
    private boolean isSameAccount() {
        // 更换账号时需要和旧账号不一样
        if (verificationType == 5) {
            Bundle bundle = getArguments();
            if (bundle == null) return false;
            AccountVerifyRequest lastVerify = (AccountVerifyRequest) bundle
                    .getSerializable("USER_VERIFICATION_PARAMETER");
            // Only type 5 compares. The input must differ from the old account value; if it
            // matches, a toast names the same phone or email and submit stops.
            if (lastVerify.getValue().equals(view.getInputText())) {
                if (verificationMethod == AccountVerifyRequest.AccountType.Phone) {
                    showToastById(Resources2.Strings.user_account_info_the_same_phone_number, 0);
                } else if (verificationMethod == AccountVerifyRequest.AccountType.Email) {
                    showToastById(Resources2.Strings.user_account_info_the_same_email_address, 0);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void initView() {
        view.setSubmitEnabled(false);
        // The protocol is shown only for types 2 and 3.
        view.setProtocolVisible(verificationType == 3 || verificationType == 2);
        if (verificationMethod == AccountVerifyRequest.AccountType.Phone) {
            setupPhoneInput();
        } else {
            setupEmailInput();
        }


        // This runs after the setup methods, so these titles override the phone or email title
        // they set.
        if (verificationType == 5) {
            // 更换账号不需要协议
            view.setTitle(Resources2.Strings.user_account_info_change_account);
            view.setProtocolVisible(false);
        } else if (verificationType == 7) {
            view.setTitle(Resources2.Strings.user_account_apply_export);
            view.setSubmitText(Resources2.Strings.common_button_next_step);
        }

        // Both policy links are drawn blue with no underline and open their pages through the
        // account custom provider.
        view.setProtocolText(getResources().getString(Resources2.Strings.user_register_service_policy),
                getResources().getString(Resources2.Strings.user_register_privacy_policy),
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        ProviderFactory.getApiAccountCustomProvider().goUserPolicy(getActivity());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(getResources().getColor(Resources2.Colors.user_module_text_blue));
                    }
                }, new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        ProviderFactory.getApiAccountCustomProvider().goPrivacyPolicy(getActivity());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(getResources().getColor(Resources2.Colors.user_module_text_blue));
                    }
                });
    }

    @Override
    public void onTitleBack(int code) {
        switch (code) {
            case 0:
                ActivityUtils.hideKeyboard(getActivity());
                // Code 0 closes this step the same way UserChangeActivity.onBackPressed does: it
                // pops a later step, or finishes the activity when only one entry is left.
                if (getFragmentManager().getBackStackEntryCount() > 1) {
                    getFragmentManager().popBackStack();
                } else {
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        // Both views share this fragment as their listener, and onClick tells them apart by id.
        view.setClickListeners(this, Resources2.Ids.submit_button, Resources2.Ids.protocol);
        view.setTitleListener(this);
    }

    @Override
    protected Class<UserChangeStep1View> getPresenterClass() {
        return UserChangeStep1View.class;
    }

    public boolean isEmailValid() {
        return PasswordUtils.isValidEmail(view.getInputText());
    }

    public boolean isPhoneValid() {
        // Only the length is checked, so any 11 characters count as a phone number.
        return view.getInputText().length() >= 11;
    }

    public boolean isProtocolChecked() {
        return view.isProtocolChecked();
    }

    public void submit() {
        if (isSameAccount()) {
            return;
        }

        final AccountVerifyRequest inputAccount = new AccountVerifyRequest();
        inputAccount.setType(verificationMethod);
        // The action depends on the type: 5 gives ChangeAccount, 7 gives ExportAccountInfo, and
        // anything else gives BindAccount.
        AccountVerifyRequest.AccountAction accountAction =
                AccountVerifyRequest.AccountAction.BindAccount;
        if (verificationType == 5) {
            accountAction =
                    AccountVerifyRequest.AccountAction.ChangeAccount;
        } else if (verificationType == 7) {
            accountAction = AccountVerifyRequest.AccountAction.ExportAccountInfo;
        }
        inputAccount.setAction(accountAction);
        inputAccount.setValue(view.getInputText());
        showLoading(Resources2.Layouts.user_module_common_progressdialog_layout);
        // The loading dialog stays up until the callback, and the request value is the raw input
        // text.
        ProviderFactory.getAccountProvider().requestVerify(inputAccount, new ResultCallback() {
            @Override
            public void onResult(Message msg) {
                // 如果这个时候Fragment不可见或者Activity已销毁，则不接收回调
                if (!UserChangeStep1Fragment.this.isAdded() || getActivity() == null) {
                    return;
                }
                // 隐藏Loading图标
                hideLoading();

                // 成功
                if (msg.what == 1) {
                    proceedToStep2(inputAccount);
                } else {
                    // Any result other than 1 is expected to carry an ErrorCodeException in obj.
                    ErrorCodeException exception = (ErrorCodeException) msg.obj;
                    // Error 2026 gets a dialog keyed by the method instead of the generic toast
                    // message.
                    if (exception.errorCode == 2026) {
                        // 该错误码单独处理
                        UserDialogs.showErrorDialog(getActivity(),
                                verificationMethod == AccountVerifyRequest.AccountType.Phone ? "GetValidCodeToPhone" :
                                        "GetValidCodeToEmail");
                    } else {
                        showToast(ErrorTips.getErrorMessage(exception, getActivity()), 0);
                    }
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both UserChangeActivity and proceedToStep2 set the arguments before adding the fragment,
        // so they are available here.
        int type = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        if (StatusCodes.extractHighBits(type) == 0) {
            verificationMethod = AccountVerifyRequest.AccountType.Phone;
        } else {
            verificationMethod = AccountVerifyRequest.AccountType.Email;
        }
        verificationType = StatusCodes.clearHighBits(type);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == Resources2.Ids.submit_button) {
            submit();
        } else if (id == Resources2.Ids.protocol) {
            // Toggling the protocol does not fire the text watchers, so the submit state is worked
            // out again here with the same rule for the current method.
            view.toggleProtocol();
            if (verificationMethod == AccountVerifyRequest.AccountType.Phone) {
                boolean valid = isPhoneValid();
                if (view.isProtocolRequired()) {
                    valid = valid && isProtocolChecked();
                }
                view.setSubmitEnabled(valid);
            } else {
                boolean valid = isEmailValid();
                if (view.isProtocolRequired()) {
                    valid = valid && isProtocolChecked();
                }
                view.setSubmitEnabled(valid);
            }
        }
    }
}
