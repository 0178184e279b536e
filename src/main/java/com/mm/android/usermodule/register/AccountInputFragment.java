/*
 * Base screen for the first step of the account flows (entering an account and a password).
 * bindViews finds the shared layout's views, sets up the agreement checkbox, then calls the
 * subclass's setupViews, which chooses the title, hint, icon and input rules through the setters
 * here. The agreement state is stored as a Boolean tag on protocolText and is changed by
 * updateProtocolCheck and toggleProtocolCheck. Subclasses combine the trimmed inputs and the
 * is...Valid checks to drive setSubmitEnabled. resolveFragmentClass maps a packed register state
 * to the subclass to show.
 */
package com.mm.android.usermodule.register;

import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.entity.account.AccountVerifyRequest.AccountAction;
import com.mm.android.mobilecommon.entity.account.AccountVerifyRequest.AccountType;
import com.mm.android.mobilecommon.utils.PasswordUtils;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.fragment.BaseFragment2;
import com.mm.android.usermodule.util.StatusCodes;

public abstract class AccountInputFragment extends BaseFragment2 {
    @Override
    public int getLayoutId() {
        return R.layout.dmss_user_module_user_verification_step_1_fragment;
    }

    /**
     * These package-private view fields are assigned in bindViews, and every setter here
     * dereferences them, so none of the setters may run before bindViews.
     */
    ClearEditText accountInput;
    ClearPasswordEditText passwordInput;
    TextView submitButton;

    ImageView protocolCheckIcon;

    ImageView accountIcon;
    TextView countryTip;
    TextView changeMethodText;
    TextView titleText;
    TextView protocolText;
    LinearLayout protocolLayout;
    TextView protocolUrlText;

    // The protocol starts unchecked when the app type is 1, checked otherwise
    private void updateProtocolCheck() {
        // isProtocolChecked unboxes the tag set here, so the tag must exist before anything reads
        // the agreement state. check_n is the unchecked icon and check_h the checked one, matching
        // toggleProtocolCheck.
        boolean isSwitchServer = ProviderFactory.getAppProvider().getAppType() == 1;
        if (isSwitchServer) {
            protocolCheckIcon.setImageResource(R.drawable.common_body_check_n);
            protocolText.setTag(false);
        } else {
            protocolCheckIcon.setImageResource(R.drawable.common_body_check_h);
            protocolText.setTag(true);
        }
    }

    public void setChangeMethodVisible(boolean visible) {
        changeMethodText.setVisibility((visible ? View.VISIBLE : View.GONE));
    }

    public void setChangeMethodText(int resId) {
        changeMethodText.setText(resId);
    }

    public void setTitle(int resId) {
        titleText.setText(resId);
    }

    public void setProtocolVisible(boolean visible) {
        protocolLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setProtocolText(String prefix, String suffix, ClickableSpan prefixSpan, ClickableSpan suffixSpan) {
        // Both parts share one string. With prefix "Terms" (5 chars) and suffix "Privacy" (7),
        // prefixSpan covers 0 to 5 and suffixSpan covers 5 to 12, so each part is a separate link.
        SpannableString ss = new SpannableString(prefix + suffix);
        ss.setSpan(prefixSpan, 0, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(suffixSpan, prefix.length(), prefix.length() + suffix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolUrlText.setText(ss);
        // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod; the
        // transparent highlight hides the tinted background shown on a pressed link.
        protocolUrlText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolUrlText.setHighlightColor(Color.TRANSPARENT);
    }


    public void setAccountIcon(int resId) {
        accountIcon.setImageResource(resId);
    }

    public void setAccountHint(int resId) {
        accountInput.setHint(resId);
    }

    public void setupPhoneInput(SimpleTextWatcher textWatcher) {
        // addTextChangedListener adds a listener rather than replacing one, so calling this twice
        // makes the watcher run twice per edit.
        accountInput.addTextChangedListener(textWatcher);
        accountInput.setFilters(new InputFilter[]{new RegexInputFilter("[^0-9]"), new InputFilter.LengthFilter(11)}); // 11位手机号码
        accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    public void setupEmailInput(SimpleTextWatcher textWatcher) {
        accountInput.addTextChangedListener(textWatcher);
        // Unlike the phone setup, this keeps the layout's input type and only adds a character
        // filter and a 64-character cap.
        accountInput.setFilters(new InputFilter[]{new RegexInputFilter("[^a-zA-Z0-9\\-\\_\\@\\.]"), new InputFilter.LengthFilter(64)}); // 64位邮箱长度
    }

    public void setupPasswordInput(SimpleTextWatcher textWatcher) {
        passwordInput.addTextChangedListener(textWatcher);
        // Caps passwords at 32 characters; isPasswordValid sets the lower bound of 8.
        passwordInput.setFilters(new InputFilter[]{new RegexInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"), new InputFilter.LengthFilter(32)});
        passwordInput.setNeedEye(true);
    }

    public void setCountryTipVisible(boolean visible) {
        countryTip.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the current tag, shows the opposite icon and stores the negated value: from checked
     * (true) it shows check_n and stores false. Subclasses override this to re-run their submit
     * check, because tapping the checkbox fires no text watcher.
     */
    public void toggleProtocolCheck() {
        boolean accepted = isProtocolChecked();
        int icon;
        if (accepted) {
            icon = R.drawable.common_body_check_n;
        } else {
            icon = R.drawable.common_body_check_h;
        }

        protocolCheckIcon.setImageResource(icon);
        protocolText.setTag(!accepted);
    }

    public boolean isProtocolChecked() {
        // Before bindViews the tag is still null, and unboxing it here would throw
        // NullPointerException.
        return (Boolean) protocolText.getTag();
    }

    public String getAccountText() {
        // Input is trimmed, so leading or trailing spaces never count toward the length checks
        // below.
        return accountInput.getText().toString().trim();
    }

    public String getPasswordText() {
        return passwordInput.getText().toString().trim();
    }

    public void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
        if (enabled) {
            submitButton.setAlpha(1.0f);
        } else {
            submitButton.setAlpha(0.5f);
        }
    }

    public boolean isPhoneValid() {
        // With the 11-character cap from setupPhoneInput, only a full-length entry passes. An
        // empty field has length 0 and fails.
        return getAccountText().length() >= 11;
    }

    public boolean isEmailValid() {
        return PasswordUtils.isEmail(getAccountText());
    }

    public boolean isPasswordValid() {
        // Counts trimmed characters: "abc12345" (8) passes and "abc1234" (7) fails.
        return getPasswordText().length() >= 8;
    }

    @Override
    public void bindViews() {
        super.bindViews();

        // Views are looked up first because updateProtocolCheck and setupViews both write to them.
        // setupViews runs last, so subclass setters see bound fields and an initialized agreement
        // tag.
        accountInput = (ClearEditText) findChildView(R.id.account_username);
        passwordInput = (ClearPasswordEditText) findChildView(R.id.account_password);
        submitButton = (TextView) findChildView(R.id.submit_button);

        countryTip = (TextView) findChildView(R.id.country_tip);
        changeMethodText = (TextView) findChildView(R.id.change_method);
        titleText = (TextView) findChildView(R.id.title_name);

        protocolLayout = (LinearLayout) findChildView(R.id.protocol_layout);
        protocolText = (TextView) findChildView(R.id.protocol);
        protocolUrlText = (TextView) findChildView(R.id.protocol_url);

        accountIcon = (ImageView) findChildView(R.id.account_username_icon);
        protocolCheckIcon = (ImageView) findChildView(R.id.iv_protocol_check);

        updateProtocolCheck();
        setupViews();
    }

    public boolean isAgreementAccepted() {
        return isProtocolChecked();
    }

    public abstract void setupViews();

    public abstract AccountType getAccountType();

    public abstract AccountAction getFlowType();

    // Mode 0 is phone, 1073741824 is email; status 0 is register, 1 is reset password
    public static Class<? extends AccountInputFragment> resolveFragmentClass(int registerState) {
        // The packed state is split into a mode and a status through StatusCodes. For example,
        // mode 0 with status 1 gives PhoneResetPasswordAccountFragment.
        int mode = StatusCodes.extractHighBits(registerState);
        int status = StatusCodes.clearHighBits(registerState);

        if (mode == 0) {
            if (status == 0) {
                return PhoneRegisterAccountFragment.class;
            } else if (status == 1) {
                return PhoneResetPasswordAccountFragment.class;
            }
        } else if (mode == 1073741824) {
            if (status == 0) {
                return EmailRegisterAccountFragment.class;
            } else if (status == 1) {
                return EmailForgetPwdPresenter.class;
            }
        }

        // An unmatched mode or status, such as status 2, falls back to phone registration instead
        // of returning null.
        return PhoneRegisterAccountFragment.class;
    }

}
