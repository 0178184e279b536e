package com.mm.android.direct.gdmssphone.baseclass;

/**
 * Base of the screens that host support fragments: BaseActivity already stands on the support
 * FragmentActivity, so these screens share its dialog, toast and keyboard helpers.
 */
public class BaseFragmentActivity extends BaseActivity {
}
