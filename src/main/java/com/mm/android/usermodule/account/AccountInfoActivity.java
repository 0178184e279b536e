/*
 * Shows the signed-in account's profile (avatar, nickname, email, phone or country, and a linked
 * third-party account) and lets the user change each entry. onCreate loads the profile from saved
 * state or the account provider and closes the screen if there is none; it then sets up the title
 * with registerReceiver2 and fills every row with unregisterReceiver2. loginMode picks the rows:
 * mode 0 gets phone and WeChat, any other mode gets country and Facebook. Edits happen in other
 * activities or through provider calls. Their results arrive in onActivityResult, the EventBus
 * handlers or ResultCallbacks, which replace userInfo and redraw the rows. Every callback checks
 * isFinishing before it touches views.
 */
package com.mm.android.usermodule.account;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.dialog.BottomMenuDialog;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.account.AccountVerifyRequest;
import com.mm.android.mobilecommon.entity.account.DeviceDetail;
import com.mm.android.mobilecommon.error.ErrorTips;
import com.mm.android.mobilecommon.eventbus.event.status.AccountEvent;
import com.mm.android.mobilecommon.eventbus.event.account.LogoutEvent;
import com.mm.android.mobilecommon.eventbus.event.account.UserInfoUpdateEvent;
import com.mm.android.mobilecommon.eventbus.event.account.WeiXinAuthEvent;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.mm.android.mobilecommon.utils.ClickThrottle;
import com.mm.android.mobilecommon.utils.CommonMenu4Lc;
import com.mm.android.mobilecommon.utils.CountryUtils;
import com.mm.android.mobilecommon.utils.DisplayOptions;
import com.mm.android.mobilecommon.utils.PasswordUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.Resources2;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.mm.android.usermodule.util.StatusCodes;
import com.mm.android.usermodule.callback.ResultCallback;
import com.mm.android.usermodule.widget.UserDialogs;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The rows are rebuilt from the userInfo field whenever it changes, so any code that replaces
 * userInfo must call unregisterReceiver2 or the matching init method afterwards.
 */
public class AccountInfoActivity extends BaseFragmentActivity implements CommonTitle.TitleClickListener {
    private TextView nickNameText;
    private RelativeLayout nickNameLayout;
    private ImageView headImage;
    private RelativeLayout headImageLayout;
    private TextView countryText;
    private RelativeLayout countryLayout;
    private TextView phoneText;
    private TextView bindPhoneText;
    private RelativeLayout bindPhoneLayout;
    /**
     * Holds the camera output file between launching the capture intent and the result for request
     * 3, because that result is read from this field and not from the returned Intent.
     */
    private Uri photoUri;
    private TextView emailText;
    private TextView bindEmailText;
    private RelativeLayout bindEmailLayout;
    private TextView thirdTypeText;
    private TextView weixinText;
    private TextView bindThirdText;
    private RelativeLayout bindThirdLayout;

    /**
     * Profile being shown and edited. It is saved under "USER_INFO" in onSaveInstanceState and
     * passed to the nickname editor under the same key.
     */
    private DeviceDetail userInfo;
    /**
     * App type from the app provider, read once in initUserInfo. 0 selects the phone and WeChat
     * rows; other values select the country and Facebook rows, and mode 1 also logs out after a
     * third-party unbind.
     */
    private int loginMode;
    /**
     * Set only when startWeixinAuth starts an authorisation successfully. Either auth-code handler
     * clears it, and until then startWeixinAuth ignores repeated taps.
     */
    private boolean thirdAuthPending;

    /**
     * EventBus delivers this on the main thread, so the unbind request and its loading dialog can
     * start directly from here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptFacebookAuthCode(AccountEvent event) {
        // auth codes coming from the login flow are not meant for unbinding
        if ("facebook_login".equals(event.getSource())) {
            return;
        }
        // The pending flag is cleared before the empty-code check, so a cancelled or failed
        // authorisation that returns no code still allows a new attempt.
        thirdAuthPending = false;
        String authCode = event.getAuthCode();
        if (!TextUtils.isEmpty(authCode)) {
            unbindThirdAccount(AccountVerifyRequest.ThirdPartyType.Facebook, authCode);
        }
    }

    /**
     * WeChat counterpart of the Facebook handler; it has no source filter, so every
     * WeiXinAuthEvent with a code triggers an unbind.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptWeiXinAuthCode(WeiXinAuthEvent event) {
        thirdAuthPending = false;
        String authCode = event.getAuthCode();
        if (!TextUtils.isEmpty(authCode)) {
            unbindThirdAccount(AccountVerifyRequest.ThirdPartyType.Weixin, authCode);
        }
    }
    /**
     * Sends the third-party auth code to the account provider to remove the link. The loading
     * dialog stays up until the callback runs.
     */
    private void unbindThirdAccount(final AccountVerifyRequest.ThirdPartyType thirdPartyType, final String authCode) {
        showLoading(Resources2.Layouts.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().unbindThirdAccount(thirdPartyType, authCode, new ResultCallback() {
            @Override
            public void onResult(Message msg) {
                // The callback can arrive after the user has left the screen; skipping it then
                // avoids touching dialogs and views of a finishing activity.
                if (!AccountInfoActivity.this.isFinishing()) {
                    hideLoading();
                    if (msg.what == 1) {
                        showToastById(Resources2.Strings.user_account_info_unbind_account_success);
                        // In login mode 1 the third-party account is the way this user signed in,
                        // so its cached credentials are cleared and the app logs out. Other modes
                        // report result 8002 to the caller and close.
                        if (loginMode == 1) {
                            ProviderFactory.getApiAccountCustomProvider().clearThirdAccountCache(1);
                            ProviderFactory.getAppProvider().logout(AccountInfoActivity.this, null);
                        } else {
                            setResult(8002);
                            finish();
                        }
                    } else {
                        // On failure msg.obj is expected to hold an ErrorCodeException, which
                        // ErrorTips turns into the message shown.
                        ErrorCodeException error = (ErrorCodeException) msg.obj;
                        showToast(ErrorTips.getErrorMessage(error, AccountInfoActivity.this));
                    }
                }
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initUserInfo must run before setContentView, because the row setup dereferences
        // userInfo.
        super.onCreate(savedInstanceState);
        initUserInfo(savedInstanceState);
        // initUserInfo has already called finish when no profile is found; returning here skips
        // inflating and filling views that would need it.
        if (userInfo == null) {
            return;
        }
        setContentView(Resources2.Layouts.user_module_activity_user_info_layout);
        // The title must be set up first; unregisterReceiver2 then looks up and fills the profile
        // rows in the freshly inflated layout.
        registerReceiver2();
        unregisterReceiver2();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps any edits made on this screen, such as a nickname change, across recreation;
        // initUserInfo prefers this copy over the provider's.
        outState.putSerializable("USER_INFO", userInfo);
    }
    private void initUserInfo(Bundle bundle) {
        // With a saved-state Bundle the saved copy is used even if it is null; only a fresh start
        // asks the account provider.
        userInfo = bundle != null ? (DeviceDetail)bundle.getSerializable("USER_INFO") : getUserInfo();
        loginMode = ProviderFactory.getAppProvider().getAppType();
        if(userInfo == null) {
            finish();
        }
    }
    /**
     * Fetches the profile again through the account provider and redraws every row when it
     * arrives, after a screen has already been drawn from the cached copy.
     */
    private void refreshUserInfo() {
        showLoading(Resources2.Layouts.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().requestUserInfo(new ResultCallback() {
            @Override
            public void onResult(Message msg) {
                if (!AccountInfoActivity.this.isFinishing()) {
                    hideLoading();
                    if (msg.what == 1) {
                        // A success result whose payload is not a DeviceDetail leaves the current
                        // profile and rows unchanged.
                        if (msg.obj instanceof  DeviceDetail) {
                            userInfo = (DeviceDetail) msg.obj;
                            unregisterReceiver2();
                        }
                    } else {
                        ErrorCodeException error = (ErrorCodeException) msg.obj;
                        showToast(ErrorTips.getErrorMessage(error, AccountInfoActivity.this));
                    }
                }
            }
        });
    }
    /**
     * Returns the account provider's current copy of the profile without waiting for any callback;
     * callers that need fresh data follow it with refreshUserInfo.
     */
    private DeviceDetail getUserInfo() {
        return ProviderFactory.getAccountProvider().getUserInfo();
    }
    /**
     * Sets up the title bar with a back icon, no right icon, and registers this activity for its
     * clicks, which onCommonTitleClick handles.
     */
    private void registerReceiver2() {
        CommonTitle commonTitle = findViewById(Resources2.Ids.title);
        commonTitle.initView(Resources2.Drawables.user_module_title_back, 0,Resources2.Strings.user_account_info_account_info);
        commonTitle.setOnTitleClickListener(this);
    }

    /**
     * Redraws all profile rows from userInfo. It is safe to call again, because each init method
     * looks its views up again and replaces their click listeners.
     */
    private void unregisterReceiver2() {
        initHeadImage();
        initNickName();
        initEmailBinding();
        initThirdBinding();
        // The phone row is used only in mode 0; other modes show the country row in its place.
        if (loginMode == 0) {
            initPhoneBinding();
        } else {
            initCountry();
        }
    }
    /**
     * Loads the avatar through ImageLoader using getOwnerName as the image address, and only when
     * getOwner is non-null, so otherwise the image view keeps whatever it already shows.
     */
    private void initHeadImage() {
        headImage = findViewById(Resources2.Ids.head_img);
        if (userInfo.getOwner() != null) {
            ImageLoader.getInstance().displayImage(userInfo.getOwnerName(), headImage, DisplayOptions.getDisplayOptions());
        }
        headImageLayout = findViewById(Resources2.Ids.head_img_layout);
        headImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoPicker();
            }
        });
    }
    /**
     * Shows getIpAddress as the nickname text and opens the editor on tap; its result comes back
     * as request 2.
     */
    private void initNickName() {
        nickNameText = findViewById(Resources2.Ids.nickname_tv);
        nickNameText.setText(userInfo.getIpAddress());
        nickNameLayout = findViewById(Resources2.Ids.nickname_layout);
        nickNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNickNameEditor();
            }
        });
    }

    /**
     * Passes the whole profile to AccountNickNameActivity under "USER_INFO"; the new name returns
     * in the "USER_MODULE_NICK_NAME" extra and is applied by updateNickName.
     */
    private void openNickNameEditor() {
        Intent intent = new Intent();
        intent.setClass(this, AccountNickNameActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("USER_INFO", userInfo);
        intent.putExtras(bundle);
        startActivityForResultWithAnim(intent, 2);
    }
    /**
     * Shows the country name for getModel and opens the app provider's country picker with request
     * code 2004, which onActivityResult handles by reloading the profile and redrawing only this
     * row.
     */
    private void initCountry() {
        countryText = findViewById(Resources2.Ids.country_tv);
        String countryName = CountryUtils.getCountryName(userInfo.getModel());
        // When CountryUtils finds no name, the text view keeps its earlier or layout-default text.
        if (countryName != null) {
            countryText.setText(countryName);
        }
        countryLayout = findViewById(Resources2.Ids.country_layout);
        countryLayout.setVisibility(View.VISIBLE);
        countryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProviderFactory.getAppProvider().openCountrySelect(AccountInfoActivity.this, 2004, false);
            }
        });
    }
    /**
     * StatusCodes.statusForUserAndPhone turns the getAlias and getSerialNumber values into a
     * state: 2 shows a bind button, 5 shows the number with a change button, 3 shows a bind button
     * that opens a different flow. Any other value leaves the text and listener as they were.
     */
    private void initPhoneBinding() {
        bindPhoneLayout = findViewById(Resources2.Ids.rl_bindphone);
        bindPhoneLayout.setVisibility(View.VISIBLE);
        phoneText = findViewById(Resources2.Ids.tv_phone);
        bindPhoneText = findViewById(Resources2.Ids.tv_bindphone);

        int phoneBindStatus = StatusCodes.statusForUserAndPhone(userInfo.getAlias(), userInfo.getSerialNumber());
        if(phoneBindStatus == 2) {
            showBindPhoneState();
        } else if(phoneBindStatus == 5){
            showChangePhoneState();
        } else if(phoneBindStatus == 3){
            showPhoneBindPrompt();
        }
    }
    /**
     * Bind button without a number. The launch's last argument, 1, is the value onActivityResult
     * handles by reloading the cached profile and then refreshing it from the server.
     */
    private void showBindPhoneState() {
        bindPhoneText.setText(Resources2.Strings.user_account_info_bind);
        bindPhoneText.setSelected(false);
        phoneText.setVisibility(View.GONE);
        bindPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int requestCode = StatusCodes.addCodes(0,2);
                UserChangeActivity.launchForResult(AccountInfoActivity.this, requestCode, 1);
            }
        });
    }
    /**
     * The number is shown through PasswordUtils.formatPhone. Changing it needs a verification code
     * for the current number, so the button first asks for confirmation via confirmChangeAccount.
     */
    private void showChangePhoneState() {
        bindPhoneText.setText(Resources2.Strings.user_account_info_change);
        bindPhoneText.setSelected(true);
        phoneText.setVisibility(View.VISIBLE);
        phoneText.setText(PasswordUtils.formatPhone(userInfo.getAlias()));
        bindPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phone rows build their codes from base 0 and email rows from base 1073741824;
                // requestVerifyCode reads the type back through StatusCodes.getAccountType to
                // choose the tip dialog.
                int requestCode = StatusCodes.addCodes(0,6);
                AccountVerifyRequest derifyRequest = AccountVerifyRequest.createPhoneRequest(userInfo.getAlias(), AccountVerifyRequest.AccountAction.ChangeAccount);
                confirmChangeAccount(derifyRequest,requestCode);
            }
        });
    }

    /**
     * One dialog serves both phone and email: the message depends on the request's account type,
     * and confirming starts requestVerifyCode with the code the caller built.
     */
    private void confirmChangeAccount(AccountVerifyRequest derifyRequest, int changeCode) {
        int content = (derifyRequest.getType() == AccountVerifyRequest.AccountType.Phone) ?
                Resources2.Strings.user_account_info_do_you_confirm_to_change_phone_number : Resources2.Strings.user_account_info_do_you_confirm_to_change_email_address;
        new LCAlertDialog.Builder(context).setMessage(content).setCancelButton(Resources2.Strings.common_button_cancel, null)
                .setConfirmButton(Resources2.Strings.user_account_info_change, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                        requestVerifyCode(derifyRequest, changeCode);
                    }
                }).create().show(getSupportFragmentManager(), null);
    }

    /**
     * Same look as showBindPhoneState, but it launches with last argument 6, whose result also
     * posts a UserInfoUpdateEvent before reloading the profile.
     */
    private void showPhoneBindPrompt() {
        bindPhoneText.setText(Resources2.Strings.user_account_info_bind);
        bindPhoneText.setSelected(false);
        phoneText.setVisibility(View.GONE);
        bindPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int requestCode = StatusCodes.addCodes(0,3);
                UserChangeActivity.launchForResult(AccountInfoActivity.this, requestCode, 6);
            }
        });
    }
    /**
     * In mode 0 the email row appears only when getSerialNumber is non-empty. With an empty value
     * it is neither made visible nor given a listener; any other mode always sets it up.
     */
    private void initEmailBinding() {
        if(loginMode != 0 || !TextUtils.isEmpty(userInfo.getSerialNumber())) {
            bindEmailLayout = findViewById(Resources2.Ids.rl_bind_email);
            bindEmailLayout.setVisibility(View.VISIBLE);
            emailText = findViewById(Resources2.Ids.tv_email);
            bindEmailText = findViewById(Resources2.Ids.tv_bind_email);

            // statusForMode maps getSerialNumber, getAlias and the login mode to 2 (bind), 5
            // (change), 4 (unbind) or 3 (bind through flow 6). Other values leave the row's text
            // and listener untouched.
            int emailBindStatus = StatusCodes.statusForMode(userInfo.getSerialNumber(), userInfo.getAlias(), loginMode);
            if (emailBindStatus == 2) {
                showBindEmailState();
            } else if (emailBindStatus == 5) {
                showChangeEmailState();
            } else if (emailBindStatus == 4) {
                showUnbindEmailState();
            } else if (emailBindStatus == 3) {
                showEmailBindPrompt();
            }
        }
    }
    /**
     * Email version of the plain bind button, using base 1073741824 with step 2 and the same
     * launch argument 1 as the phone row.
     */
    private void showBindEmailState() {
        bindEmailText.setText(Resources2.Strings.user_account_info_bind);
        bindEmailText.setSelected(false);
        emailText.setVisibility(View.GONE);
        bindEmailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int requestCode = StatusCodes.addCodes(1073741824, 2);
                UserChangeActivity.launchForResult(AccountInfoActivity.this, requestCode, 1);
            }
        });
    }
    /**
     * Shows the address through PasswordUtils.formatEmail and starts the same confirm-then-verify
     * sequence as the phone change row.
     */
    private void showChangeEmailState() {
        bindEmailText.setText(Resources2.Strings.user_account_info_change);
        bindEmailText.setSelected(true);
        emailText.setVisibility(View.VISIBLE);
        emailText.setText(PasswordUtils.formatEmail(userInfo.getSerialNumber()));
        bindEmailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickThrottle drops a second tap that arrives too soon, so only one confirmation
                // dialog and one code request are started.
                if (ClickThrottle.isFastClick()) return;
                int changeCode = StatusCodes.addCodes(1073741824, 6);
                AccountVerifyRequest derifyRequest = AccountVerifyRequest.createEmailRequest(userInfo.getSerialNumber(), AccountVerifyRequest.AccountAction.ChangeAccount);
                confirmChangeAccount(derifyRequest,changeCode);
            }
        });
    }
    /**
     * Like the change state, but the request uses UnBindAccount and step 4, and the dialog wording
     * is for unbinding.
     */
    private void showUnbindEmailState() {
        bindEmailText.setText(Resources2.Strings.user_account_info_unbind);
        bindEmailText.setSelected(true);
        emailText.setVisibility(View.VISIBLE);
        emailText.setText(PasswordUtils.formatEmail(userInfo.getSerialNumber()));
        bindEmailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isFastClick()) return;
                int changeCode = StatusCodes.addCodes(1073741824, 4);
                AccountVerifyRequest derifyRequest = AccountVerifyRequest.createEmailRequest(userInfo.getSerialNumber(), AccountVerifyRequest.AccountAction.UnBindAccount);
                confirmUnbindAccount(derifyRequest, changeCode);
            }
        });
    }
    /**
     * Mirrors confirmChangeAccount with unbind wording; confirming also goes through
     * requestVerifyCode, so unbinding needs a verification code.
     */
    private void confirmUnbindAccount(AccountVerifyRequest derifyRequest, int unbindCode) {
        int content = (derifyRequest.getType() == AccountVerifyRequest.AccountType.Phone) ?
                Resources2.Strings.user_account_info_do_you_confirm_to_unbind_phone_number : Resources2.Strings.user_account_info_do_you_confirm_to_unbind_email_adress;
        new LCAlertDialog.Builder(context).setMessage(content).setCancelButton(Resources2.Strings.common_button_cancel, null)
                .setConfirmButton(Resources2.Strings.user_account_info_unbind, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                        requestVerifyCode(derifyRequest, unbindCode);
                    }
                }).create().show(getSupportFragmentManager(), null);
    }

    /**
     * Asks the provider to send a verification code to the account in verifyRequest. Only on
     * success does it open UserChangeActivity with that request and launch argument 7, whose OK
     * result closes this screen with result 8002.
     */
    private void requestVerifyCode(final AccountVerifyRequest verifyRequest, final int requestCode) {
        showLoading(Resources2.Layouts.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().getVerifyCode(verifyRequest, new ResultCallback() {
            @Override
            public void onResult(Message msg) {
                if (!AccountInfoActivity.this.isFinishing()) {
                    hideLoading();
                    // The code has been sent at this point, so the change or unbind screen opens
                    // ready to take it.
                    if (msg.what == 1) {
                        UserChangeActivity.launchWithVerifyRequest(AccountInfoActivity.this, requestCode, verifyRequest, 7);
                    } else {
                        ErrorCodeException error = (ErrorCodeException) msg.obj;
                        // Error 2026 gets a dedicated tip dialog keyed by account type instead of
                        // the generic error toast; every other code uses ErrorTips.
                        if (error.errorCode == 2026) {
                            // account type 0 is a phone number
                            UserDialogs.showTipDialog(AccountInfoActivity.this,
                                    StatusCodes.getAccountType(requestCode) == 0 ? "GetValidCodeToPhone"
                                    : "GetValidCodeToEmail");
                        } else {
                            showToast(ErrorTips.getErrorMessage(error, AccountInfoActivity.this));
                        }
                    }
                }
            }
        });
    }

    /**
     * Email version of showPhoneBindPrompt: base 1073741824, step 3, launch argument 6.
     */
    private void showEmailBindPrompt() {
        bindEmailText.setText(Resources2.Strings.user_account_info_bind);
        bindEmailText.setSelected(false);
        emailText.setVisibility(View.GONE);
        bindEmailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int requestCode = StatusCodes.addCodes(1073741824, 3);
                UserChangeActivity.launchForResult(AccountInfoActivity.this, requestCode, 6);
            }
        });
    }
    /**
     * The views are shared by both providers; the mode decides whether they describe WeChat (mode
     * 0) or Facebook (other modes).
     */
    private void initThirdBinding() {
        bindThirdLayout = findViewById(Resources2.Ids.rl_bind_third);
        thirdTypeText = findViewById(Resources2.Ids.tv_third_type);
        weixinText = findViewById(Resources2.Ids.tv_weixin);
        bindThirdText = findViewById(Resources2.Ids.tv_bind_weixin);
        if (loginMode == 0) {
            showWeixinBinding();
        } else {
            showFacebookBinding();
        }
    }

    private void showWeixinBinding() {
        // getPort holds the linked WeChat account; when it is empty the whole row is hidden, so
        // only unbinding is offered here, never binding.
        String weixinAccount = userInfo.getPort();
        if (TextUtils.isEmpty(weixinAccount)) {
            bindThirdLayout.setVisibility(View.GONE);
        } else {
            bindThirdLayout.setVisibility(View.VISIBLE);
            bindThirdText.setText(Resources2.Strings.user_account_info_unbind);
            bindThirdText.setSelected(true);
            weixinText.setVisibility(View.VISIBLE);
            weixinText.setText(weixinAccount);
            thirdTypeText.setText(Resources2.Strings.user_account_info_wechat);
            bindThirdText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmUnbindWeixin();
                }
            });
        }
    }
    /**
     * Uses getMac as the linked Facebook account and reuses the WeChat text view to show it; an
     * empty value hides the row.
     */
    private void showFacebookBinding() {
        String facebookAccount = userInfo.getMac();
        if (TextUtils.isEmpty(facebookAccount)) {
            bindThirdLayout.setVisibility(View.GONE);
        } else {
            bindThirdLayout.setVisibility(View.VISIBLE);
            bindThirdText.setText(Resources2.Strings.user_account_info_unbind);
            bindThirdText.setSelected(true);
            weixinText.setVisibility(View.VISIBLE);
            weixinText.setText(facebookAccount);
            thirdTypeText.setText(Resources2.Strings.user_account_info_facebook);
            bindThirdText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the device cache returns any devices and getSerialNumber is empty,
                    // unbinding is replaced by a prompt to bind an email first. With no devices,
                    // or with an email present, the unbind confirmation is shown.
                    if( ProviderFactory.getDeviceCacheProvider().getAllDevices(true, true).size() != 0
                            && TextUtils.isEmpty(userInfo.getSerialNumber())) {
                        promptBindEmail();
                    } else {
                        confirmUnbindFacebook();
                    }
                }
            });
        }
    }

    /**
     * Confirming does not unbind straight away: it starts a WeChat authorisation, and the code
     * that arrives in acceptWeiXinAuthCode performs the unbind.
     */
    private void confirmUnbindWeixin() {
        new LCAlertDialog.Builder(context).setMessage(Resources2.Strings.user_account_info_do_you_confirm_to_unbind_wechat).setCancelButton(Resources2.Strings.common_button_cancel, null)
                .setConfirmButton(Resources2.Strings.user_account_info_unbind, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                        startWeixinAuth();
                    }
                }).create().show(getSupportFragmentManager(), null);
    }

    /**
     * As with WeChat, confirming only starts authorisation; the Facebook code comes back through
     * acceptFacebookAuthCode.
     */
    private void confirmUnbindFacebook() {
        new LCAlertDialog.Builder(context).setMessage(Resources2.Strings.user_account_info_do_you_confirm_to_unbind_facebook).setCancelButton(Resources2.Strings.common_button_cancel, null)
                .setConfirmButton(Resources2.Strings.user_account_info_unbind, new LCAlertDialog.ButtonClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                unbindFacebook();
            }
        }).create().show(getSupportFragmentManager(), null);
    }

    private void startWeixinAuth() {
        // Ignores the request while an earlier authorisation has not yet delivered its event.
        if (thirdAuthPending) return;
        int errorCode = ProviderFactory.getApiAccountCustomProvider().startThirdAuthor(this, "");
        // startThirdAuthor returns 0 when authorisation started, 22003 or 22002 for the two
        // specific WeChat problems toasted below; any other value is silently ignored and leaves
        // the flag clear.
        if (errorCode == 0) {
            thirdAuthPending = true;
        } else if (errorCode == 22003) {
            showToastById(Resources2.Strings.user_third_login_weixin_low_version);
        } else if (errorCode == 22002) {
            showToastById(Resources2.Strings.user_third_login_weixin_not_installed);
        }
    }
    /**
     * Passes "facebook_unbind" as the source, so the resulting AccountEvent is not filtered out by
     * acceptFacebookAuthCode, which drops only "facebook_login". The return value is not checked.
     */
    private void unbindFacebook() {
        ProviderFactory.getApiAccountCustomProvider().startThirdAuthor(this, "facebook_unbind");
    }

    /**
     * Confirming opens the email bind flow with base 1073741824 and step 3, the same request as
     * showEmailBindPrompt.
     */
    private void promptBindEmail() {
        new LCAlertDialog.Builder(context).setMessage(Resources2.Strings.user_account_info_please_bind_email_for_normal_use)
                .setCancelButton(Resources2.Strings.common_button_cancel, null)
                .setConfirmButton(Resources2.Strings.user_account_info_bind, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                        int requestCode = StatusCodes.addCodes(1073741824, 3);
                        UserChangeActivity.launchForResult(AccountInfoActivity.this, requestCode, 6);
                    }
                }).create().show(getSupportFragmentManager(), null);
    }
    /**
     * Builds a three-item bottom menu (take picture, choose from album, cancel) and tells them
     * apart in the listener by string resource id, so the ids must stay distinct. The cancel item
     * only differs by its top margin.
     */
    private void showPhotoPicker() {
        ArrayList<CommonMenu4Lc> itemList = new ArrayList<>();
        CommonMenu4Lc takePictureItem = new CommonMenu4Lc();
        takePictureItem.setStringId(Resources2.Strings.user_account_info_take_picture);
        takePictureItem.setColorId(Resources2.Colors.user_module_common_text_color_black);
        takePictureItem.setDrawId(Resources2.Drawables.user_module_greyline_btn);
        takePictureItem.setTextSize(getResources().getDimensionPixelSize(Resources2.Dimens.user_module_text_size_large));
        itemList.add(takePictureItem);

        CommonMenu4Lc selectPictureItem = new CommonMenu4Lc();
        selectPictureItem.setStringId(Resources2.Strings.user_account_info_select_from_album);
        selectPictureItem.setColorId(Resources2.Colors.user_module_common_text_color_black);
        selectPictureItem.setDrawId(Resources2.Drawables.user_module_greyline_btn);
        selectPictureItem.setTextSize(getResources().getDimensionPixelSize(Resources2.Dimens.user_module_text_size_large));
        itemList.add(selectPictureItem);

        CommonMenu4Lc cancelItem = new CommonMenu4Lc();
        cancelItem.setStringId(Resources2.Strings.common_button_cancel);
        cancelItem.setColorId(Resources2.Colors.user_module_common_text_color_black);
        cancelItem.setTextSize(getResources().getDimensionPixelSize(Resources2.Dimens.user_module_text_size_large));
        cancelItem.setMargins(0, getResources().getDimensionPixelSize(Resources2.Dimens.user_module_dp_10), 0, 0);
        cancelItem.setDrawId(Resources2.Drawables.user_module_greyline_btn);
        itemList.add(cancelItem);

        BottomMenuDialog dialog = new BottomMenuDialog();
        dialog.setOnMenuItemClickListener(new BottomMenuDialog.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(CommonMenu4Lc menuItem) {
                int textRes = menuItem.getStringId();
                // Cancel matches neither branch, so tapping it does nothing beyond what the dialog
                // itself does.
                if (textRes == Resources2.Strings.user_account_info_take_picture) {
                    Intent takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                    // The capture app writes into this temp file through the "output" extra;
                    // photoUri keeps it for the request-3 result.
                    photoUri = Uri.fromFile(getTempImageFile());
                    takePictureIntent.putExtra("output", photoUri);
                    try {
                        // Without a camera app, startActivityForResult throws
                        // ActivityNotFoundException, which turns into a toast here instead of a
                        // crash.
                        startActivityForResult(takePictureIntent, 3);
                    } catch (ActivityNotFoundException e) {
                        showToastById(Resources2.Strings.user_account_info_not_found_picture_applicaiton_tip);
                    }
                } else if (textRes == Resources2.Strings.user_account_info_select_from_album) {
                    // Album picking uses request 4; its result carries the chosen image Uri in the
                    // returned Intent.
                    Intent pickPictureIntent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickPictureIntent,4);
                }
            }
        });
        // The menu items travel to BottomMenuDialog as a Parcelable list in its arguments under
        // "BUTTON_KEY_LIST".
        Bundle paramBundle = new Bundle();
        paramBundle.putParcelableArrayList("BUTTON_KEY_LIST", itemList);
        dialog.setArguments(paramBundle);
        dialog.setCancelOnTouchOutside(true);
        dialog.show(getSupportFragmentManager().beginTransaction(), dialog.getClass().getSimpleName());
    }
    /**
     * The picked picture goes to the cloud as it is; the profile that comes back shows it. A
     * picture that cannot be read changes nothing.
     */
    private void onPhotoPicked(Uri photo){
        // Reads the whole picture into memory before uploading, since updateAvatar takes a byte
        // array.
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        try (InputStream in = getContentResolver().openInputStream(photo)) {
            byte[] buffer = new byte[8192];
            // Copies in chunks of up to 8192 bytes: a 20000-byte file takes reads of 8192, 8192
            // and 3616, then read returns -1 and the loop stops.
            for (int n; (n = in.read(buffer)) > 0; ) {
                picture.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // A read failure returns before the loading dialog appears, so nothing is shown and
            // nothing is sent.
            return;
        }
        showLoading(Resources2.Layouts.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().updateAvatar(picture.toByteArray(), new ResultCallback() {
            @Override
            public void onResult(Message msg) {
                if (!AccountInfoActivity.this.isFinishing()) {
                    hideLoading();
                    if (msg.what == 1) {
                        // On success the callback's object is the updated profile, and redrawing
                        // the rows shows the new avatar from it.
                        userInfo = (DeviceDetail) msg.obj;
                        unregisterReceiver2();
                    } else {
                        showToast(ErrorTips.getErrorMessage((ErrorCodeException) msg.obj, AccountInfoActivity.this));
                    }
                }
            }
        });
    }
    /**
     * Always returns the same file name under the provider's media save path, so each capture
     * overwrites the previous one; createNewFile is attempted only when the file does not exist
     * yet.
     */
    private File getTempImageFile(){
        String tempFilePath = ProviderFactory.getApiAccountCustomProvider().getMediaSavePath() + "/" + "temp_image_capture1.jpg";
        File tempFile = new File(tempFilePath);
        if(!tempFile.exists()) {
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
            }
        }
        return tempFile;
    }
    @Override
    public void onCommonTitleClick(int index) {
        // Index 0 closes the screen; the fall-through into case 1 just returns, and every other
        // index is ignored.
        switch (index) {
            case 0:
                finish();
            case 1:
            default:
                return;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK are handled by request code; otherwise the else branches
        // below apply.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                // Redraws immediately from the provider's cached profile, then refreshUserInfo
                // fetches a fresh copy and redraws again when it arrives.
                case 1:
                    userInfo = ProviderFactory.getAccountProvider().getUserInfo();
                    unregisterReceiver2();
                    refreshUserInfo();
                    break;
                // The nickname editor's result; updateNickName turns a missing name into an empty
                // one.
                case 2:
                    updateNickName(data.getStringExtra("USER_MODULE_NICK_NAME"));
                    break;
                // The camera result comes from photoUri rather than the returned Intent; if the
                // field is null nothing is uploaded.
                case 3:
                    if (photoUri != null) {
                        onPhotoPicked(photoUri);
                    }
                    break;
                // The album result's data Uri is passed straight to onPhotoPicked.
                case 4:
                    onPhotoPicked(data.getData());
                    break;
                case 5:
                    break;
                case 6:
                    // Unlike case 1, this result also posts a UserInfoUpdateEvent with an empty
                    // string before reloading.
                    EventBus.getDefault().post(new UserInfoUpdateEvent(""));
                    userInfo = ProviderFactory.getAccountProvider().getUserInfo();
                    unregisterReceiver2();
                    refreshUserInfo();
                    break;
                // Return from the country picker reloads only the country row from the provider's
                // cached profile.
                case 2004:
                    userInfo = getUserInfo();
                    initCountry();
                    break;
                // Return from the verified change or unbind screen: reports 8002 to the caller
                // and, in mode 1, also posts a LogoutEvent.
                case 7:
                    setResult(8002);
                    if (1 == loginMode) {
                        EventBus.getDefault().post(new LogoutEvent(""));
                    }
                    finish();
                    break;
                // Unrecognised OK results, such as the third-party authorisation flows, go to the
                // custom account provider.
                default:
                    ProviderFactory.getApiAccountCustomProvider().onCallback(requestCode, resultCode, data);
                    break;
            }
        } else if ((requestCode == 3 || requestCode == 4) && (resultCode == RESULT_CANCELED)) {
            showPhotoPicker();
        } else {
            ProviderFactory.getApiAccountCustomProvider().onCallback(requestCode, resultCode, data);
        }
    }
    /**
     * Writes the new name into userInfo so later saves and the next editor launch carry it, then
     * updates only the nickname text.
     */
    private void updateNickName(String nickName) {
        if(nickName != null) {
            userInfo.setIpAddress(nickName);
        } else {
            userInfo.setIpAddress("");
        }
        nickNameText.setText(userInfo.getIpAddress());
    }
}
