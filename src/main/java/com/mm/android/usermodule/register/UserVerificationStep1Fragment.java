/*
 * First verification step: the account-input screen class is chosen from USER_VERIFICATION_TYPE
 * through AccountInputFragment.resolveFragmentClass. Submit runs isPasswordValid and then
 * submitAccountInfo, which checks strength, builds an AccountVerifyRequest and asks the account
 * provider to send a code. On success, showVerificationStep2 opens step two with the request, the
 * type and the country in its arguments. The change-method link replaces this fragment with a
 * fresh one whose type went through StatusCodes.toggleBit30. Back and back-to-login either leave
 * the stack or finish the activity.
 */
package com.mm.android.usermodule.register;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.entity.account.AccountVerifyRequest;
import com.mm.android.mobilecommon.error.ErrorTips;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.mm.android.mobilecommon.utils.InputLimitUtils;
import com.mm.android.mobilecommon.utils.KeyboardUtils;
import com.mm.android.mobilecommon.utils.PasswordUtils;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;
import com.mm.android.usermodule.callback.ResultCallback;
import com.mm.android.usermodule.util.StatusCodes;
import com.mm.android.usermodule.widget.UserDialogs;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class UserVerificationStep1Fragment extends FragmentPresenter<AccountInputFragment>
        implements View.OnClickListener {
    public static Fragment newInstance(){
        return new UserVerificationStep1Fragment();
    }

    /**
     * Opens the login route, then finishes the activity so the whole verification stack is
     * dropped.
     */
    private void goToLogin(){
        ARouter.getInstance().build("/UserModule/activity/UserLoginActivity")
                .greenChannel().navigation(getActivity().getApplicationContext());
        getActivity().finish();
    }

    /**
     * Same rule as UserVerificationActivity.onBackPressed: pop while more than one entry exists,
     * otherwise finish.
     */
    private void goBack() {
        if (getFragmentManager().getBackStackEntryCount()>1) {
            getFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    /**
     * Uses replace with no back-stack entry, so Back never returns to the previous method's
     * screen. The country argument is carried over, defaulting to "".
     */
    public void switchVerificationMethod() {
        Fragment fragment = newInstance();
        int mStyle = getArguments().getInt("USER_VERIFICATION_TYPE",0);

        Bundle mBundle=new Bundle();
        mBundle.putInt("USER_VERIFICATION_TYPE", StatusCodes.toggleBit30(mStyle));
        mBundle.putString("USER_VERIFICATION_PARAMETER_COUNTRYS", getArguments().getString("USER_VERIFICATION_PARAMETER_COUNTRYS",""));

        fragment.setArguments(mBundle);
        getFragmentManager().beginTransaction().replace(R.id.comment, fragment).commitAllowingStateLoss();
    }

    /**
     * Hides this fragment rather than removing it, so Back from step two returns to the filled-in
     * form. The request is passed as a Serializable.
     */
    public void showVerificationStep2(AccountVerifyRequest request) {
        Fragment fragment = UserVerificationStep2Fragment.newInstance();
        int mStyle = getArguments().getInt("USER_VERIFICATION_TYPE",0);
        String country = getArguments().getString("USER_VERIFICATION_PARAMETER_COUNTRYS","");
        Bundle mBundle=new Bundle();
        mBundle.putInt("USER_VERIFICATION_TYPE", mStyle);
        mBundle.putSerializable("USER_VERIFICATION_PARAMETER", request);
        mBundle.putString("USER_VERIFICATION_PARAMETER_COUNTRYS",country);
        fragment.setArguments(mBundle);
        getFragmentManager().beginTransaction().
                setCustomAnimations(R.anim.user_module_slide_in_right, R.anim.user_module_slide_out_left, R.anim.user_module_slide_left_back_in, R.anim.user_module_slide_right_back_out).
                hide(this).add(R.id.comment, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * The strength check comes first, and a weak password returns before any request or progress
     * dialog is made. The progress dialog shown here is dismissed only inside the callback.
     */
    private void submitAccountInfo() {
        KeyboardUtils.hideKeyboard(getActivity());
        if(!PasswordUtils.isPasswordStrong(presenter.getPasswordText())){
            showToast(R.string.user_register_or_forget_pwd_pwd_setted_too_simple,0);
            return;
        }
        final AccountVerifyRequest request=new AccountVerifyRequest();
        request.setType(presenter.getAccountType());
        request.setAction(presenter.getFlowType());
        request.setValue(presenter.getAccountText());
        request.setTarget(presenter.getPasswordText());

        request.setEmailAddress(InputLimitUtils.limitInput(presenter.getPasswordText()));

        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().sendValidCode(request, new ResultCallback() {
            @Override
            public void onResult(Message msg) {
                // The callback can arrive after the fragment is detached; this guard skips all UI
                // work in that case.
                if(isAdded() && getActivity() != null) {
                    dismissProgressDialog();
                    // what == 1 means success. Otherwise obj is cast to ErrorCodeException, and
                    // code 2026 opens a dialog whose key depends on whether the account is a phone
                    // or an email.
                    if (msg.what == 1) {
                        showVerificationStep2(request);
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

    /**
     * Builds the protocol line from two strings, each backed by a span that opens its policy page.
     * Both spans are drawn in blue without an underline.
     */
    @Override
    protected void initData() {
        super.initData();
        presenter.setProtocolText(getResources().getString(R.string.user_register_service_policy),
                getResources().getString(R.string.user_register_privacy_policy),
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        ProviderFactory.getApiAccountCustomProvider().goUserPolicy(getActivity());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(getResources().getColor(R.color.user_module_text_blue));
                    }
                },
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        ProviderFactory.getApiAccountCustomProvider().goPrivacyPolicy(getActivity());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(getResources().getColor(R.color.user_module_text_blue));
                    }
                }
        );
    }

    /**
     * 判断字符串中是否包含中文
     * @param str
     *			待校验字符串
     * @return 是否包含中文
     */
    public boolean containsChineseChars(String str) throws PatternSyntaxException {
        //中文字符及常用中文标点符号
        String REGION_CHINESE_CHARS = "[\u4E00-\u9FA5\u3002\uFF1B\uFF0C\uFF1A\u201C\u201D\uFF08\uFF09\u3001\uFF1F\u300A\u300B]";
        // Uses find(), so one matching character anywhere is enough: "ab中" returns true and "abc"
        // returns false. A null str throws from matcher().
        Pattern pattern = Pattern.compile(REGION_CHINESE_CHARS);
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    @Override
    public Class<? extends AccountInputFragment> getViewClass() {
        // A missing type falls back to 0, and that value picks the input screen class.
        int mStyle = getArguments().getInt("USER_VERIFICATION_TYPE",0);
        return AccountInputFragment.resolveFragmentClass(mStyle);
    }

    public boolean isPasswordValid() {
        String pwd = presenter.getPasswordText();
        String confirm = presenter.getPasswordText();
        if (!pwd.equals(confirm))
            return false;

        // 密码中各类型字符个数
        int letter=0,letterUpper=0,letterLower=0,number=0,len=pwd.length();

        // 密码中不能包含空格，单引号，双引号，分号，冒号，&符号，不能有汉字和中文文字符
        if (pwd.contains(" ")
                || pwd.contains("'")
                || pwd.contains("\"")
                || pwd.contains(";")
                || pwd.contains(":")
                || pwd.contains("&")
                || containsChineseChars(pwd)) {
            // Any forbidden character stops the check here with the general rule toast.
            showToast(R.string.device_password_rule, 0);
            return false;
        }

        // 密码长度大于等于8位
        if (pwd.length() < 8) {
            // The length rule runs after the character rule, so "a b" reports the character rule
            // and not the length.
            showToast(R.string.device_password_rule_length, 0);
            return false;
        }

        // Each character counts as a digit, a lowercase letter or an uppercase letter. Everything
        // else (symbols, for example) is derived afterwards as len minus those three counts.
        for(int i=0; i<len; i++) {
            if(Character.isDigit(pwd.charAt(i)))
                number++;
            else if(Character.isLowerCase(pwd.charAt(i)))
                letterLower++;
            else if(Character.isUpperCase(pwd.charAt(i)))
                letterUpper++;
        }
        letter=len-letterLower-letterUpper-number;

        // 密码必须由两种及以上类型字符组成
        if (pwd.length() <= 0
                || pwd.length() == letterLower
                || pwd.length() == letterUpper
                || pwd.length() == number
                || pwd.length() == letter) {
            showToast(R.string.device_password_rule_length, 0);
            return false;
        }
        return true;
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        // Both the checkbox and the protocol text are registered, and onClick maps them to the
        // same toggle.
        presenter.setClickListeners(this, R.id.submit_button,
                R.id.protocol,
                R.id.change_method,
                R.id.title_back,
                R.id.back_to_login,
                R.id.iv_protocol_check);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Submit only proceeds when isPasswordValid passes; that check shows its own toast on
        // failure.
        if (i == R.id.submit_button) {
            if (isPasswordValid()) submitAccountInfo();
        } else if (i == R.id.iv_protocol_check) {
            presenter.toggleProtocolCheck();
        } else if (i == R.id.protocol) {
            presenter.toggleProtocolCheck();
        } else if (i == R.id.change_method) {
            switchVerificationMethod();
        } else if (i == R.id.title_back) {
            goBack();
        } else if (i == R.id.back_to_login) {
            goToLogin();
        }
    }


}
