/*
 * Runs the first page of account cancellation. Pressing apply asks the account provider whether
 * the account may be cancelled, and the reply decides the next step. An account with bound or
 * shared devices, or an open platform user, gets a CancellationFailedFragment over this page; any
 * other account gets a dialog offering to email a verification code. Confirming submits the code
 * request, and on success UserChangeActivity starts with request code 33, whose RESULT_OK makes
 * the hosting activity finish. Each provider call shows a loading view that its callback hides.
 */
package com.mm.android.usermodule.account;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.account.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.account.AccountVerifyRequest;
import com.mm.android.mobilecommon.entity.account.DeviceDetail;
import com.mm.android.mobilecommon.error.ErrorTips;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.mm.android.mobilecommon.utils.AppLog;
import com.mm.android.mobilecommon.utils.PasswordUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.UserResource;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.mm.android.usermodule.util.StatusCodes;
import com.mm.android.usermodule.callback.ResultCallback;

public class AccountCancellationFragment extends BaseFragment {
    private CommonTitle titleBar;
    private Button applyButton;
    
    /**
     * Factory used by the hosting activity. The fragment gets an empty argument bundle, and
     * nothing in this class reads it back.
     */
    public static AccountCancellationFragment isLoadingReady() {
        AccountCancellationFragment fragment = new AccountCancellationFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initViews(View rootView) {
        initTitle(rootView);
        applyButton = (Button) rootView.findViewById(UserResource.Ids.user_module_cancellation_apply);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check whether the account may be cancelled
                requestCancellationCheck();
            }
        });
    }
    
    /**
     * A null info is only logged; the user stays on this page and sees no message.
     */
    private void handleCancellationCheck(AccountCancellationInfo info) {
        if (info == null) {
            AppLog.log("32752", "handleCheckCancellationResult - > info == null");
        } else {
            AppLog.log("32752", "handleCheckCancellationResult - > "
                    + info.toString());
            
            // Any one of the three flags blocks cancellation. For example, hasShareDev true with
            // the others false leads to showFailedPage(true, false), while only isOpenPlatformUser
            // true leads to showFailedPage(false, true).
            if (info.getHasBindDev() || info.getHasShareDev() || info.isOpenPlatformUser()) {
                // device bound or shared, or open platform user: show fail page
                boolean isBindDevice = info.getHasBindDev() || info.getHasShareDev();
                showFailedPage(isBindDevice, info.isOpenPlatformUser());
            } else {
                // account can be cancelled, ask to send a verification code
                showVerifyCodeDialog();
            }
        }
    }

    /**
     * The request and verifyMode pass unchanged to UserChangeActivity once the provider accepts
     * the submission.
     */
    private void submitVerifyCode(final AccountVerifyRequest request, final int verifyMode) {
        showLoadingView(UserResource.Layouts.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().submitVerifyCode(request,
                new ResultCallback() {
                    @Override
                    public void onMessage(Message msg) {
                        hideLoading();
                        // what 1 means success. Any other reply has its obj turned into an error
                        // message for a short toast.
                        if (msg.what == 1) {
                            // The activity and code 33 are passed here;
                            // AccountCancellationActivity checks for that same code and finishes
                            // on RESULT_OK.
                            UserChangeActivity.launchForResultWithParameter(getActivity(),
                                    verifyMode, request, 33);
                        } else {
                            ErrorCodeException e = (ErrorCodeException) msg.obj;
                            String errorMsg = ErrorTips.getErrorMessage(e, getActivity());
                            showErrorToast(errorMsg, Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    private void showFailedPage(boolean isBindDevice, boolean isOpenPlatform) {
        // replace ui fragment
        FragmentManager fragmentManager = getFragmentManager();
        // replace takes this page out of the container, but with the back stack entry a pop
        // restores it. The extra entry also pushes the count above one, so back returns here
        // instead of closing.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction
                .replace(UserResource.Ids.comment,
                        CancellationFailedFragment.newInstance(isBindDevice, isOpenPlatform));
        // back stack
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void requestCancellationCheck() {
        // This check uses a different progress layout from the verification submit.
        showLoadingView(UserResource.Layouts.user_module_progress_dialog);
        ProviderFactory.getAccountProvider()
                .checkAccountCancellation(new ResultCallback() {
                    @Override
                    public void onMessage(Message msg) {
                        hideLoading();
                        // Success needs both what 1 and arg1 0. Other replies show a toast only
                        // when obj is an ErrorCodeException and the fragment is still attached;
                        // otherwise nothing is shown.
                        if (msg.what == 1 && msg.arg1 == 0) {
                            AccountCancellationInfo cancellationInfo = (AccountCancellationInfo) msg.obj;
                            handleCancellationCheck(cancellationInfo);
                        } else if (msg.obj instanceof ErrorCodeException && getActivity() != null) {
                            ErrorCodeException e = (ErrorCodeException) msg.obj;
                            String errorMsg = ErrorTips.getErrorMessage(e, getActivity());
                            showErrorToast(errorMsg, Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    private void initTitle(View rootView) {
        titleBar = (CommonTitle) rootView.findViewById(UserResource.Ids.title);
        titleBar.setup(UserResource.Drawables.user_module_title_back, 0, UserResource.Strings.user_account_cancellation);
        titleBar.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onTitleClick(int id) {
                // Click id 0 follows the same rule as the activity's onBackPressed: pop when a
                // page sits above the first, otherwise finish the activity.
                if (id == 0) {
                    FragmentManager fragmentManager = getFragmentManager();
                    if (fragmentManager.getBackStackEntryCount() > 1) {
                        fragmentManager.popBackStack();
                    } else {
                        getActivity().finish();
                    }
                }
            }
        });
    }

    private void showVerifyCodeDialog() {
        // Nothing is shown once the fragment is detached, because both the dialog and its fragment
        // manager come from the activity.
        if (getActivity() == null) return;
        DeviceDetail deviceDetail = ProviderFactory.getAccountProvider().getAccountInfo();
        // The address is read from getSerialNumber of the provider's account info. It is masked in
        // the dialog text but sent unmasked in the request.
        final String email = deviceDetail.getSerialNumber();

        Resources resources = getResources();
        String msg = resources.getString(UserResource.Strings.user_account_valid_code_sent_to_email_address, PasswordUtils.maskAccount(email));
        final AccountVerifyRequest emailRequest = AccountVerifyRequest.createEmailRequest(email, AccountVerifyRequest.AccountAction.AccountCancellation);

        // Computed once here and carried through the confirm callback into submitVerifyCode.
        final int verifyMode = StatusCodes.addCodes(1073741824, 8);
        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity()).setMessage(msg).
                setLeftButtonRes(UserResource.Strings.mobile_common_cancel, null).setRightButtonRes(UserResource.Strings.mobile_common_confirm,
                new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog alertDialog, int buttonId, boolean isChecked) {
                        // Only the confirm button sends the request; the cancel button is given no
                        // listener.
                        submitVerifyCode(emailRequest, verifyMode);
                    }
                });

        LCAlertDialog dialog = builder.create();
        // Shown through the activity's fragment manager with no tag.
        dialog.show(getActivity().getSupportFragmentManager(), null);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to its
        // container.
        View rootView = inflater.inflate(UserResource.Layouts.user_module_fragment_account_cancellation,
                container, false);
        initViews(rootView);
        return rootView;
    }
}
