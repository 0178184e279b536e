/*
 * Presenter for the step where the user types a verification code and submits it for an account
 * action, driving a BindValidCodeFragment view. onAttach splits the packed type code from the
 * arguments into an account part (0 means phone, anything else email) and an action part, and
 * picks the request object. That must happen before onBindData and any click, which read these
 * fields. onBindData fills in the title, the masked-address hint and the submit label. On submit,
 * the entered code is stored in the request and onSubmit routes to one account provider call by
 * action number. Each callback checks the fragment is still attached, closes the progress dialog,
 * and then either ends the activity, opens step 1, or shows the error inline or as a toast.
 */
package com.mm.android.usermodule.bind;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.View;

import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.account.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.account.AccountVerifyRequest;
import com.mm.android.mobilecommon.error.ErrorTips;
import com.mm.android.mobilecommon.eventbus.event.StringEvent;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.mm.android.mobilecommon.utils.KeyboardUtils;
import com.mm.android.mobilecommon.utils.PasswordUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;
import com.mm.android.usermodule.callback.ResultCallback;
import com.mm.android.usermodule.util.StatusCodes;
import com.mm.android.usermodule.widget.UserDialogs;
import com.mm.android.usermodule.widget.ValidEditTextView;

import org.greenrobot.eventbus.EventBus;

public class UserChangeStep2Fragment extends FragmentPresenter<BindValidCodeFragment> implements View.OnClickListener, CommonTitle.TitleClickListener, ValidEditTextView.ValidCodeClickListener {
    /**
     * Phone when accountType is 0, Email otherwise. It chooses the hint and title table in
     * onBindData, the key given to the resend limit dialog, and the bit toggle in openVerifyStep1.
     */
    private AccountVerifyRequest.AccountType verifyMethod;
    /**
     * The request passed to every provider call. It is picked in onAttach, then receives the
     * entered code in onSubmit and, after a successful verifyAccount, the string that call
     * returns.
     */
    private AccountVerifyRequest verifyParam;
    /**
     * The action number: the type code with its high bits cleared. It picks the branch in
     * onSubmit, the title, the submit label, and whether the phone tip shows.
     */
    private int verifyType;
    /**
     * The high bits of the type code, kept so openVerifyStep1 can build the next step's code from
     * them.
     */
    private int accountType;
    /**
     * True when the app provider's region type is 1. It is read once in onAttach.
     */
    private boolean isOverseas;


    public static Fragment newInstance() {
        return new UserChangeStep2Fragment();
    }

    @SuppressLint("StringFormatInvalid")
    private void showPhoneVerifyHint() {
        view.setTitle(getPhoneTitleRes());

        String phoneVerifyHint = UserChangeStep2Fragment.this.getResources()
                .getString(R.string.user_verify_valid_code_valid_code_sent_to_phone_number,
                        PasswordUtils.maskPhone(verifyParam.getValue()));

        view.setValidCodeTip(phoneVerifyHint);

        if (verifyType == 6) {
            view.setTipVisible(true);
        }
    }

    /**
     * Actions 2, 3 and any unlisted value give the bind title; 4 and 6 give the verify title; 5
     * gives the change-account title. Actions 7 and 8 have no phone case and fall to the bind
     * title.
     */
    private int getPhoneTitleRes() {
        int payResId;
        switch (verifyType) {
            case 2:
                payResId = R.string.user_account_info_bind_phone_number;
                break;
            case 3:
                payResId = R.string.user_account_info_bind_phone_number;
                break;
            case 4:
                payResId = R.string.user_account_info_verify_phone_number;
                break;
            case 5:
                payResId = R.string.user_account_info_change_account;
                break;
            case 6:
                payResId = R.string.user_account_info_verify_phone_number;
                break;
            default:
                payResId = R.string.user_account_info_bind_phone_number;
                break;
        }
        return payResId;
    }

    private void showEmailVerifyHint() {
        view.setTitle(getEmailTitleRes());

        String emailVerifyHint = UserChangeStep2Fragment.this.getResources()
                .getString(R.string.user_verify_valid_code_valid_code_sent_to_email_address, PasswordUtils.maskEmail(verifyParam.getValue()));

        view.setValidCodeTip(emailVerifyHint);
    }

    /**
     * Same mapping as the phone table, plus 7 for export and 8 for cancellation, which exist only
     * here.
     */
    private int getEmailTitleRes() {
        int payResId;

        switch (verifyType) {
            case 2:
                payResId = R.string.user_account_info_bind_email_address;
                break;
            case 3:
                payResId = R.string.user_account_info_bind_email_address;
                break;
            case 4:
                payResId = R.string.user_account_info_verify_email_address;
                break;
            case 5:
                payResId = R.string.user_account_info_change_account;
                break;
            case 6:
                payResId = R.string.user_account_info_verify_email_address;
                break;
            case 7:
                payResId = R.string.user_account_apply_export;
                break;
            case 8:
                payResId = R.string.user_account_cancellation;
                break;
            default:
                payResId = R.string.user_account_info_bind_email_address;
                break;
        }
        return payResId;

    }

    private void onSubmit() {
        // The typed code is written into the shared request through setPhoneNumber before
        // dispatch, so every branch's provider call sends it. An action number with no branch
        // below does nothing on click.
        verifyParam.setPhoneNumber(view.getValidCode());

        if (verifyType == 2) {
            bindAccount();
        } else if (verifyType == 3) {
            skipVerify();
        } else if (verifyType == 4) {
            unbindAccount();
        } else if (verifyType == 6) {
            verifyNewAddress();
        } else if (verifyType == 5) {
            changeAccount();
        } else if (verifyType == 8) {
            cancelAccount();
        } else if (verifyType == 7) {
            exportAccount();
        }
    }

    private void bindAccount() {
        // The progress dialog opened here is closed only inside the callback, and only when the
        // fragment is still attached.
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().bindAccount(verifyParam, new ResultCallback() {
            @Override
            public void onResult(Message msg) {
                // The result can arrive after the user has left, so it is ignored unless the
                // fragment is added and has an activity, because every branch below uses
                // getActivity().
                if (isAdded() && getActivity() != null) {
                    dismissProgressDialog();
                    // A what of 1 is success. Any other value is handled as a failure whose obj
                    // must be an ErrorCodeException, or the cast below throws.
                    if (msg.what == 1) {
                        showToastById(R.string.user_account_info_bind_account_success, 20000);
                        // -1 is Activity.RESULT_OK, so the caller sees a completed action.
                        getActivity().setResult(-1);
                        getActivity().finish();
                    } else {
                        ErrorCodeException ece = (ErrorCodeException) msg.obj;
                        // Codes 23020, 23021 and 23022 go to the view's inline error tip next to
                        // the code field; every other code is shown as a toast.
                        switch (ece.errorCode) {
                            case 23020:
                            case 23021:
                            case 23022:
                                view.showErrorTip(ErrorTips.getErrorMessage((ErrorCodeException) msg.obj, getActivity()));
                                break;
                            default:
                                showToast(ErrorTips.getErrorMessage((ErrorCodeException) msg.obj, getActivity()), 0);
                                break;
                        }
                    }
                }
            }
        });
    }

    private void skipVerify() {

    }

    private void unbindAccount() {
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().unbindAccount(verifyParam, new ResultCallback() {
            @Override
            public void onResult(Message msg) {
                if (isAdded() && getActivity() != null) {
                    dismissProgressDialog();
                    if (msg.what == 1) {
                        showToastById(R.string.user_account_info_unbind_account_success, 20000);
                        // Unlike binding, a successful unbind also clears the locally stored
                        // account before the activity closes.
                        ProviderFactory.getAccountProvider().clearLocalAccount();
                        getActivity().setResult(-1);
                        getActivity().finish();
                    } else {
                        ErrorCodeException ece = (ErrorCodeException) msg.obj;
                        switch (ece.errorCode) {
                            case 23020:
                            case 23021:
                            case 23022:
                                view.showErrorTip(ErrorTips.getErrorMessage((ErrorCodeException) msg.obj, getActivity()));
                                break;
                            default:
                                showToast(ErrorTips.getErrorMessage((ErrorCodeException) msg.obj, getActivity()), 0);
                                break;
                        }
                    }
                }
            }
        });
    }

    private void verifyNewAddress() {
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().verifyAccount(verifyParam, new ResultCallback() {
            @Override
            public void onResult(Message msg) {
                if (isAdded() && getActivity() != null) {
                    dismissProgressDialog();
                    if (msg.what == 1) {
                        // On success the returned string replaces the typed code in the request,
                        // and the flow moves on to step 1 instead of closing the activity.
                        verifyParam.setPhoneNumber((String) msg.obj);
                        openVerifyStep1();
                    } else {
                        ErrorCodeException ece = (ErrorCodeException) msg.obj;
                        switch (ece.errorCode) {
                            case 23020:
                            case 23021:
                            case 23022:
                                view.showErrorTip(ErrorTips.getErrorMessage((ErrorCodeException) msg.obj, getActivity()));
                                break;
                            default:
                                showToast(ErrorTips.getErrorMessage((ErrorCodeException) msg.obj, getActivity()), 0);
                                break;
                        }
                    }
                }
            }
        });
    }

    private void changeAccount() {
        // The first request is read from the USER_VERIFICATION_PARAMETER key, while verifyParam
        // came from USER_VERIFICATION_PARAMETER_NEW in onAttach; both go to changeAccount in that
        // order.
        AccountVerifyRequest avrNew = (AccountVerifyRequest)getArguments().getSerializable("USER_VERIFICATION_PARAMETER");
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().changeAccount(avrNew, verifyParam, new ResultCallback() {
            @Override
            public void onResult(Message msg) {
                if (isAdded() && getActivity() != null) {
                    dismissProgressDialog();
                    if (msg.what == 1) {
                        showToastById(R.string.user_account_info_change_account_success, 20000);
                        getActivity().setResult(-1);
                        getActivity().finish();
                    } else {
                        ErrorCodeException ece = (ErrorCodeException) msg.obj;
                        switch (ece.errorCode) {
                            case 23020:
                            case 23022:
                                view.showErrorTip(ErrorTips.getErrorMessage((ErrorCodeException) msg.obj, getActivity()));
                                break;
                            // Only in this flow does 23021 also open the timeout dialog, whose
                            // confirm button closes the activity.
                            case 23021:
                                view.showErrorTip(ErrorTips.getErrorMessage((ErrorCodeException) msg.obj, getActivity()));
                                showTimeoutDialog();
                                break;
                            default:
                                showToast(ErrorTips.getErrorMessage((ErrorCodeException) msg.obj, getActivity()), 0);
                                break;
                        }
                    }
                }
            }
        });
    }

    private void exportAccount() {
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().exportAccountInfo(verifyParam, new ResultCallback() {
            @Override
            public void onResult(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dismissProgressDialog();
                if (msg.what == 1) {
                    showToastById(R.string.mobile_common_bec_operate_success, 20000);
                    getActivity().setResult(-1);
                    // The event is posted after the result is set and before finish, so
                    // subscribers hear of the export while the activity is still open.
                    EventBus.getDefault().post(new StringEvent("accountInfoExport"));
                    getActivity().finish();
                } else {
                    ErrorCodeException ece = (ErrorCodeException) msg.obj;
                    switch (ece.errorCode) {
                        case 23020:
                        case 23021:
                        case 23022:
                            view.showErrorTip(ErrorTips.getErrorMessage((ErrorCodeException) msg.obj, getActivity()));
                            break;
                        default:
                            showToast(ErrorTips.getErrorMessage((ErrorCodeException) msg.obj, getActivity()), 0);
                            break;
                    }
                }
            }
        });
    }

    private void cancelAccount() {
        // The keyboard is hidden first so it does not cover the progress dialog or the failure
        // dialog.
        KeyboardUtils.hideKeyboard(getActivity());
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().cancelAccount(verifyParam, new ResultCallback() {
            @Override
            public void onResult(Message msg) {
                if (isAdded() && getActivity() != null) {
                    dismissProgressDialog();
                    if (msg.what == 1) {
                        AccountCancellationInfo accountCancellationInfo = (AccountCancellationInfo) msg.obj;
                        // Success closes the screen only when the account is neither an
                        // open-platform user nor has bound devices; otherwise only the progress
                        // dialog is dismissed and the screen stays.
                        if (!accountCancellationInfo.isOpenPlatformUser() && !accountCancellationInfo.getHasBindDev()) {
                            showToast(getActivity().getResources().getString(R.string.mobile_common_bec_operate_success), 20000);
                            getActivity().setResult(-1);
                            getActivity().finish();
                            // A plain String is posted here, not a StringEvent, so only
                            // subscribers that accept String receive it.
                            EventBus.getDefault().post("logout");
                        }
                    } else {
                        ErrorCodeException ece = (ErrorCodeException) msg.obj;
                        switch (ece.errorCode) {
                            case 23020:
                            case 23022:
                            case 23021:
                                view.showErrorTip(ErrorTips.getErrorMessage((ErrorCodeException) msg.obj, getActivity()));
                                break;
                            default:
                                // Other failures open a confirm dialog instead of a toast.
                                showCancelCheckFailed();
                                break;
                        }
                    }
                }
            }
        });
    }

    private void showCancelCheckFailed() {
        new LCAlertDialog.Builder(getActivity())
                .setMessage(getResources().getString(R.string.user_account_cancellation_check_failed))
                .setRightButtonRes(R.string.mobile_common_confirm, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isEnable) {
                        // Confirming posts a StringEvent and closes the activity; the dialog is
                        // shown with a null fragment tag.
                        EventBus.getDefault().post(new StringEvent("accountCancelFailAndRestart"));
                        getActivity().finish();
                    }
                }).create().show(getActivity().getSupportFragmentManager(), null);
    }

    private void showTimeoutDialog() {
        new LCAlertDialog.Builder(getActivity())
                .setTitleRes(R.string.common_alert_hint)
                .setMessageRes(R.string.user_verify_valid_code_operation_time_out)
                .setRightButtonRes(R.string.common_button_confirm, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isEnable) {
                        getActivity().finish();
                    }
                }).create().show(getActivity().getSupportFragmentManager(), null);
    }

    @Override
    protected void onBindData() {
        super.onBindData();

        // The tip is hidden before the hint methods run, so showPhoneVerifyHint can turn it on for
        // action 6 alone.
        view.setTipVisible(false);
        if (verifyMethod == AccountVerifyRequest.AccountType.Phone) {
            showPhoneVerifyHint();
        } else {
            showEmailVerifyHint();
        }

        // Action 6 leads on to another step, so it gets a next-step label; 8 gets the cancellation
        // confirm label; every other action gets a plain confirm.
        if (verifyType == 6) {
            view.setSubmitText(R.string.common_button_next_step);
        } else if (verifyType == 8) {
            view.setSubmitText(R.string.user_account_cancellation_confirm);
        } else {
            view.setSubmitText(R.string.common_button_confirm);
        }
        view.resetValidCode();

    }

    @Override
    public void onTitleBack(int id) {
        // Only id 0 is handled. With more than one back stack entry the previous fragment comes
        // back; otherwise the activity closes.
        switch (id) {
            case 0:

                KeyboardUtils.hideKeyboard(getActivity());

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
    protected void bindListeners() {
        super.bindListeners();
        view.setClickListeners(this, R.id.submit_button);
        view.setTitleClickListener(this);
        view.setValidCodeClickListener(this);
        view.addValidCodeTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled only when the trimmed code is non-empty, so an entry of "  "
                // keeps it disabled.
                view.setSubmitEnabled(s.toString().trim().length() > 0);
            }
        });
    }

    @Override
    protected Class<? extends BindValidCodeFragment> getPresenterClass() {
        return BindValidCodeFragment.class;
    }

    @Override
    public void requestValidCode() {
        // The app-wide code timer is cleared before the request. A successful resend resets the
        // code field.
        ProviderFactory.getAppProvider().clearValidCodeTimer();
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().requestValidCode(verifyParam, new ResultCallback() {
            @Override
            public void onResult(Message msg) {
                if (isAdded() && getActivity() != null) {
                    dismissProgressDialog();
                    if (msg.what == 1) {
                        view.resetValidCode();
                    } else {
                        ErrorCodeException ece = (ErrorCodeException) msg.obj;
                        // Error 2026 opens the limit dialog keyed by phone or email; other errors
                        // are shown as a toast.
                        if (ece.errorCode == 2026) {
                            UserDialogs.showValidCodeLimitDialog(getActivity(), verifyMethod == AccountVerifyRequest.AccountType.Phone ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
                        } else {
                            showToast(ErrorTips.getErrorMessage((ErrorCodeException) msg.obj, getActivity()), 0);
                        }
                    }
                }
            }
        });
    }

    public void openVerifyStep1() {
        KeyboardUtils.hideKeyboard(getActivity());

        Bundle bundle = new Bundle();

        // The next step's type code is built from the same account bits with action 5. For email
        // when isOverseas is false, bit 30 is also toggled.
        int type = StatusCodes.addCodes(accountType, 5);

        if (verifyMethod == AccountVerifyRequest.AccountType.Email && !isOverseas) {
            type = StatusCodes.toggleBit30(type);
        }

        bundle.putInt("USER_VERIFICATION_TYPE", type);
        // The same request object, now holding the string returned by verifyAccount, is handed to
        // step 1.
        bundle.putSerializable("USER_VERIFICATION_PARAMETER", verifyParam);

        Fragment f = UserChangeStep1Fragment.newInstance();
        f.setArguments(bundle);

        // This fragment is hidden, not replaced, and the transaction is added to the back stack,
        // so back brings this step back. commitAllowingStateLoss lets the commit run even after
        // state is saved, at the cost of losing it on restore.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.user_module_slide_in_right, R.anim.user_module_slide_out_left,
                        R.anim.user_module_slide_left_back_in, R.anim.user_module_slide_right_back_out)
                .hide(this)
                .add(R.id.comment, f).addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


        // Region and type are read here, before the view binds, because onBindData and every
        // submit path depend on them.
        isOverseas = ProviderFactory.getAppProvider().getRegionType() == 1 ? true : false;

        // A missing type key reads as 0; the same code is split twice, once for the account bits
        // and once for the action.
        int typeCode = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        accountType = StatusCodes.extractHighBits(typeCode);
        if (accountType == 0) {
            verifyMethod = AccountVerifyRequest.AccountType.Phone;
        } else {
            verifyMethod = AccountVerifyRequest.AccountType.Email;
        }

        verifyType = StatusCodes.clearHighBits(typeCode);

        if (verifyType == 5) {
            // changing the account works on the new account's parameters
            verifyParam = (AccountVerifyRequest)getArguments().getSerializable("USER_VERIFICATION_PARAMETER_NEW");
        } else {
            verifyParam = (AccountVerifyRequest)getArguments().getSerializable("USER_VERIFICATION_PARAMETER");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is registered with this listener in bindListeners, so other ids
        // are ignored.
        if (v.getId() == R.id.submit_button) {
            onSubmit();
        }
    }
}
