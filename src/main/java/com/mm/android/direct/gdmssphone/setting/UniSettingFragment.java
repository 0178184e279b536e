/*
 * Shows the settings menu and routes each tapped row to another screen. After the activity is
 * created, initMenuClicks binds the title bar and every row, and it may open general settings or
 * system messages straight away if the arguments ask for them. Views come from a per-fragment id
 * cache that onDestroyView empties. Password reset runs from the camera permission check, to the
 * scanner started with request 124, to onActivityResult, and then to handleResetResult, which
 * sends the request and reports the outcome. On each resume, the system messages row is shown or
 * hidden depending on the cloud account state.
 */
package com.mm.android.direct.gdmssphone.setting;


import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.account.reset.ResetHelper;
import com.mm.android.direct.cctv.devicemanager.CaptureActivity;
import com.mm.android.direct.cctv.push.PersonMessageActivity;
import com.mm.android.direct.cloud.account.UserAccountInfoActivity;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.direct.gdmssphone.ResourceIds;
import com.mm.android.direct.gdmssphone.view.SplashCountrySelectActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.direct.more.CommonWebViewActivity;
import com.mm.android.direct.more.view.PasswordSettingActivity;
import com.mm.buss.commonmodule.callback.Callbacks;

import java.util.HashMap;
import java.util.Locale;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;


public final class UniSettingFragment extends BaseFragment {
    public static final Companion Companion = new Companion(null);
    /**
     * Maps an Integer view id to its View. It is created on first lookup and emptied when the view
     * is destroyed.
     */
    private HashMap viewCache;
    /**
     * Chosen by openFeedback only when the default locale's country is "CN"; every other locale
     * gets feedbackUrl.
     */
    private String feedbackUrlCn = "https://feedback.example/feedback/feedback.jsp?lang=cn";
    private String feedbackUrl = "https://feedback.example/feedback/feedback.jsp";

    // Looks up a view of the fragment's layout by id and caches it.
    public View getCachedView(int resId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View cacheView = (View) this.viewCache.get(Integer.valueOf(resId));
        // If an id was not found, a null is stored, so the next call for that id does a fresh
        // lookup instead of returning early.
        if (cacheView != null) {
            return cacheView;
        }
        View currentview = getView();
        // Before onCreateView, or after the view is destroyed, this returns null and caches
        // nothing. The callers here run from onActivityCreated, onResume and click handlers.
        if (currentview == null) {
            return null;
        }
        cacheView = currentview.findViewById(resId);
        this.viewCache.put(Integer.valueOf(resId), cacheView);
        return cacheView;
    }

    /**
     * Uses getCachedView, so it must run after the layout is inflated, which is why
     * onActivityCreated calls it.
     */
    private final void initMenuClicks() {
        ((TextView) getCachedView(ResourceIds.ViewIds.title_center)).setText(R.string.common_setting);
        ((ImageView) getCachedView(ResourceIds.ViewIds.title_left_image)).setOnClickListener(view -> {
            AppUtils.onTitleLeftClick((Fragment) UniSettingFragment.this);
        });
        // The account page when signed in, else the login page; either returns to this main screen.
        ((LinearLayout) getCachedView(ResourceIds.ViewIds.user_account)).setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putInt("from", 0);
            // A null or empty account string counts as signed out.
            if (TextUtils.isEmpty(ProviderFactory.getAccountProvider().getCloudAccount())) {
                ProviderFactory.getAppProvider().startLoginActivity(getActivity(), bundle);
            } else {
                startActivity(new Intent(getContext(), UserAccountInfoActivity.class).putExtras(bundle));
            }
        });
        ((LinearLayout) getCachedView(ResourceIds.ViewIds.local_config)).setOnClickListener(view -> {
            startActivity(new Intent(getContext(), UniLocalSettingActivity.class));
        });
        ((LinearLayout) getCachedView(ResourceIds.ViewIds.general_setting)).setOnClickListener(view -> {
            startActivity(new Intent(getContext(), UniGeneralSettingActivity.class));
        });
        ((LinearLayout) getCachedView(ResourceIds.ViewIds.sys_msg)).setOnClickListener(view -> {
            startActivity(new Intent(getContext(), PersonMessageActivity.class));
        });
        ((LinearLayout) getCachedView(ResourceIds.ViewIds.country_select_change)).setOnClickListener(view -> {
            startActivity(new Intent(getContext(), SplashCountrySelectActivity.class).putExtra("type", "Change"));
        });
        ((LinearLayout) getCachedView(ResourceIds.ViewIds.pwd_protect)).setOnClickListener(view -> {
            // Request code 1 is also used by openFeedback. onActivityResult acts only on 124, so
            // results for 1 just reach super.
            startActivityForResult(new Intent(getContext(), PasswordSettingActivity.class), 1);
        });
        // Device password reset: the scanner reads the device's reset code (request 124).
        ((LinearLayout) getCachedView(R.id.reset_pwd)).setOnClickListener(view -> {
            HiPermission.create(getActivity()).checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                @Override
                public void onClose() {
                }

                @Override
                public void onDeny(String s, int i) {
                }

                @Override
                public void onFinish() {
                }

                // Only a granted camera permission starts the scanner. Close, deny and finish do
                // nothing, so a tap without the permission has no visible effect.
                @Override
                public void onGuarantee(String s, int i) {
                    startActivityForResult(new Intent(getContext(), CaptureActivity.class).putExtra("type", "resetPwd"), 124);
                }
            });
        });
        ((LinearLayout) getCachedView(ResourceIds.ViewIds.help)).setOnClickListener(view -> {
            startActivity(new Intent(getContext(), UniHelpListActivity.class));
        });
        ((LinearLayout) getCachedView(ResourceIds.ViewIds.about)).setOnClickListener(view -> {
            startActivity(new Intent(getContext(), UniAboutActivity.class));
        });
        ((LinearLayout) getCachedView(ResourceIds.ViewIds.feed_back)).setOnClickListener(view -> {
            openFeedback();
        });
        // Lets a caller jump straight into a sub-screen. The two checks are independent: the
        // defaults -1 and false open nothing, and if both are set, both activities start, with
        // system messages started last.
        if (getArguments() != null) {
            if (getArguments().getInt("general_goto", -1) == 1) {
                startActivity(new Intent(getContext(), UniGeneralSettingActivity.class));
            }
            if (getArguments().getBoolean("sys_push")) {
                startActivity(new Intent(getContext(), PersonMessageActivity.class));
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
    }

    /**
     * For example, a zh_CN locale has country "CN" and gets the Chinese URL, while en_US gets the
     * generic one. The title is passed as a string resource id, not text.
     */
    protected final void openFeedback() {
        String url;
        if (Locale.getDefault().getCountry().equals("CN")) {
            url = this.feedbackUrlCn;
        } else {
            url = this.feedbackUrl;
        }
        Intent intent = new Intent();
        intent.putExtra("URL", url);
        intent.putExtra("title_center", R.string.fun_feedback);
        intent.putExtra("isFeedBack", true);
        intent.setClass(getContext(), CommonWebViewActivity.class);
        startActivityForResult(intent, 1);
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initMenuClicks();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A scan that returns no data is ignored. Super is still called for every request code.
        if (requestCode == 124 && data != null) {
            handleResetResult(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater != null) {
            return inflater.inflate(R.layout.uni_setting_layout, null);
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache means a recreated view gets its children looked up fresh, instead of
        // being served views from the destroyed layout.
        clearViewCache();
    }

    // Sends the reset request carried in the result and reports its outcome.
    private final void handleResetResult(Intent data) {
        if (data != null) {
            // The dialog stays up until the callback dismisses it, which happens on both outcomes.
            showWaitDialog(R.string.common_msg_wait, false);
            // The scanned text from the "result" extra is passed to ResetHelper together with
            // "Plus".
            ResetHelper.requestReset(new Callbacks.ResultListener() {
                @Override
                public final void onResult(int result, String message) {
                    UniSettingFragment.this.dismissWaitDialog();
                    // Only 1 counts as success. Any other result shows the failure text with the
                    // message in parentheses: a message "timeout" gives the failed string followed
                    // by "(timeout)".
                    if (result == 1) {
                        UniSettingFragment.this.showToast(R.string.more_reset_request_success, 20000);
                    } else {
                        UniSettingFragment.this.showToast(
                                UniSettingFragment.this.getString(R.string.more_reset_request_failed)
                                        + "(" + message + ")", 0);
                    }
                }
            }, data.getStringExtra("result"), "Plus");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so coming back from login or the account page updates the
        // row. The row and its divider are VISIBLE (0) only when the OEM module needs a cloud
        // account and one is signed in; otherwise both are GONE (8).
        if (OEMMoudle.instance().isNeedCloudAccount() && !TextUtils.isEmpty(ProviderFactory.getAccountProvider().getCloudAccount())) {
            ((LinearLayout) getCachedView(ResourceIds.ViewIds.sys_msg)).setVisibility(0);
            getCachedView(ResourceIds.ViewIds.sys_msg_line).setVisibility(0);
        } else {
            ((LinearLayout) getCachedView(ResourceIds.ViewIds.sys_msg)).setVisibility(8);
            getCachedView(ResourceIds.ViewIds.sys_msg_line).setVisibility(8);
        }
    }

    /**
     * Holds no state. The public constructor ignores its argument and delegates to the private
     * one, and the single instance sits in the static field.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(Object marker) {
            this();
        }
    }
}
