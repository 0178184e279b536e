/*
 * A fragment view for the first step of changing an account name: it holds the title bar, username
 * field, submit button, country tip and an agreement row, and offers setters and getters that a
 * presenter calls. Every member works on view references that initViews looks up, so initViews
 * must run before any other call. Phone and email entry differ only in the input filters and input
 * type set when the matching text watcher is added. The agreement's checked state is kept as a
 * Boolean tag on protocolCheckbox, first set from the region type and then flipped by
 * toggleProtocol.
 */
package com.mm.android.usermodule.bind;

import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.fragment.BaseFragment2;

public class UserChangeStep1View extends BaseFragment2 {
    private ImageView usernameIcon;
    private ClearEditText usernameEdit;
    private TextView submitButton;
    private TextView protocolUrl;
    private TextView protocolCheckbox;
    private LinearLayout protocolLayout;
    private TextView countryTip;
    private CommonTitle titleBar;

    @Override
    public int getLayoutId() {
        return R.layout.user_module_user_change_step_1_fragment;
    }

    public void setTitleClickListener(CommonTitle.TitleClickListener onClickListener) {
        titleBar.setOnTitleClickListener(onClickListener);
    }

    /**
     * The watcher is added, not swapped, so calling both add methods leaves both watchers
     * attached, while setFilters replaces the whole filter array and the later call's limits win.
     */
    public void addPhoneTextWatcher(SimpleTextWatcher watcher) {
        usernameEdit.addTextChangedListener(watcher);

        // The pattern matches any character that is not a digit, and the length filter caps the
        // entry at 11 characters.
        usernameEdit.setFilters(new InputFilter[]{new RegexInputFilter("[^0-9]"), new InputFilter
                .LengthFilter(11)});
        usernameEdit.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    /**
     * The two parts are joined into one string and each gets its own span. For example, a
     * 5-character text1 and a 7-character text2 give clickPro over 0–5 and clickPri over 5–12. An
     * empty part gets no span.
     */
    public void setProtocolText(String text1, String text2, ClickableSpan clickPro, ClickableSpan clickPri) {
        SpannableString sp = new SpannableString(text1 + text2);

        if (!TextUtils.isEmpty(text1)) {
            sp.setSpan(clickPro, 0, text1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(text2)) {
            sp.setSpan(clickPri, text1.length(), text1.length() + text2.length(), Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        protocolUrl.setText(sp);
        // ClickableSpan only receives taps when the TextView has a LinkMovementMethod, and the
        // transparent highlight stops the tapped span from showing a selection color.
        protocolUrl.setMovementMethod(LinkMovementMethod.getInstance());
        protocolUrl.setHighlightColor(Color.TRANSPARENT);
    }

    public void setProtocolVisible(boolean visible) {
        protocolLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void addEmailTextWatcher(SimpleTextWatcher watcher) {
        usernameEdit.addTextChangedListener(watcher);


        // The pattern matches any character other than ASCII letters, digits, '-', '_', '@' and
        // '.', and the length filter caps the entry at 64 characters. The input type is set by
        // setPhoneMode instead.
        usernameEdit.setFilters(new InputFilter[]{new RegexInputFilter("[^a-zA-Z0-9\\-"
                + "\\_\\@\\.]"), new InputFilter.LengthFilter(64)});


    }

    public void setCountryTipVisible(boolean visible) {
        countryTip.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setUsernameIcon(int icon) {
        usernameIcon.setImageResource(icon);
    }

    public void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
    }

    public void setUsernameHint(int usernameHint) {
        usernameEdit.setHint(usernameHint);
    }

    @Override
    public void initViews() {
        super.initViews();
        titleBar = (CommonTitle) findChildView(R.id.common_title);
        usernameIcon = (ImageView) findChildView(R.id.account_username_icon);
        countryTip = (TextView) findChildView(R.id.country_tip);
        usernameEdit = (ClearEditText) findChildView(R.id.account_username);
        submitButton = (TextView) findChildView(R.id.submit_button);
        protocolLayout = (LinearLayout) findChildView(R.id.protocol_layout);
        protocolCheckbox = (TextView) findChildView(R.id.protocol);
        protocolUrl = (TextView) findChildView(R.id.protocol_url);

        // This must follow the lookups above, because it writes to protocolCheckbox and sets the
        // Boolean tag that isProtocolChecked unboxes.
        updateProtocolCheckbox();

        titleBar.setLeftButton(R.drawable.user_module_title_back, 0, 0);

    }

    private void updateProtocolCheckbox() {
        // A region type of 1 starts the agreement unchecked (tag false); any other value starts it
        // checked (tag true).
        boolean isOverseas = ProviderFactory.getAppProvider().getRegionType() == 1 ? true : false;
        if (isOverseas) {
            protocolCheckbox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_module_common_checkbox_small_default, 0, 0, 0);
            protocolCheckbox.setTag(false);
        } else {
            protocolCheckbox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_module_common_checkbox_small_checked, 0, 0, 0);
            protocolCheckbox.setTag(true);
        }
    }

    public void setTitleCenter(int title) {
        titleBar.setTitleCenter(title);
    }

    public void setSubmitText(int textId) {
        // Needs the fragment to be attached, since the string is resolved through getActivity().
        submitButton.setText(getActivity().getBaseContext().getString(textId));
    }

    public boolean isProtocolChecked() {
        // The tag is only set by updateProtocolCheckbox and toggleProtocol, so this unboxing
        // relies on initViews having run.
        return (Boolean)protocolCheckbox.getTag();
    }

    public void toggleProtocol() {
        boolean isChecked = isProtocolChecked();
        // The icon and the tag are both flipped from the current tag, which keeps the picture and
        // the stored state in step.
        int resId = isChecked ? R.drawable.user_module_common_checkbox_small_default : R.drawable.user_module_common_checkbox_small_checked;
        protocolCheckbox.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        protocolCheckbox.setTag(!isChecked);
    }

    public boolean isProtocolVisible() {
        return protocolLayout.getVisibility() == View.VISIBLE;
    }

    public String getUsername() {
        // Leading and trailing spaces are removed, so an entry of only spaces returns an empty
        // string.
        return usernameEdit.getText().toString().trim();
    }

    // The names the step 1 presenter uses for the members above.

    public void setTitle(int title) {
        setTitleCenter(title);
    }

    public void setTitleListener(CommonTitle.TitleClickListener listener) {
        setTitleClickListener(listener);
    }

    /**
     * Phone mode shows the country tip (a number belongs to the account's country); email mode
     * hides it. The input limits come with the text watcher set next.
     */
    public void setPhoneMode(boolean phone) {
        setCountryTipVisible(phone);
        // Passing true does not set a phone input type here; that only comes from
        // addPhoneTextWatcher.
        if (!phone) {
            usernameEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
    }

    public void setHint(int hint) {
        setUsernameHint(hint);
    }

    public void setPhoneTextWatcher(SimpleTextWatcher watcher) {
        addPhoneTextWatcher(watcher);
    }

    public void setEmailTextWatcher(SimpleTextWatcher watcher) {
        addEmailTextWatcher(watcher);
    }

    public void setIcon(int icon) {
        setUsernameIcon(icon);
    }

    public String getInputText() {
        return getUsername();
    }

    /** The agreement must be accepted only while it is shown. */
    public boolean isProtocolRequired() {
        return isProtocolVisible();
    }
}
