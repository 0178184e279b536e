/*
 * Wraps a verification-code screen. initViews looks up the title bar, tip texts, code input and
 * submit button from the layout. The public methods let an outside controller read the entered
 * code, attach watchers and click listeners, and change texts, visibility and the submit state.
 * The class makes no decisions of its own; every change comes from the caller.
 */
package com.mm.android.usermodule.bind;

import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.Resources2;
import com.mm.android.usermodule.base.fragment.BaseFragment2;
import com.mm.android.usermodule.widget.ValidEditTextView;

public class BindValidCodeFragment extends BaseFragment2{

	/**
	 * All view fields are null until initViews runs, so every public method below needs initViews
	 * to have been called first.
	 */
	private CommonTitle titleBar;
	private TextView validCodeTip;
	private ValidEditTextView validCodeEdit;
	private TextView submitButton;
	private TextView tipView;
	private TextView errorTipView;

	@Override
	public int getLayoutId() {
		return Resources2.Layouts.user_module_user_change_step_2_fragment;
	}

	public void addValidCodeTextWatcher(TextWatcher watcher) {
		validCodeEdit.addTextWatcher(watcher);
	}

	public void setTitleClickListener(CommonTitle.TitleClickListener listener) {
		titleBar.setOnTitleClickListener(listener);
	}

	public void setValidCodeClickListener(ValidEditTextView.ValidCodeClickListener listener) {
		validCodeEdit.setValidCodeOnclickListener(listener);
	}

	public void showErrorTip(String text) {
		// The error tip is made visible here, and nothing in this class hides it again.
		errorTipView.setVisibility(View.VISIBLE);
		errorTipView.setText(text);
	}

	public void setSubmitEnabled(boolean enabled) {
		submitButton.setEnabled(enabled);
	}

	public void setValidCodeTip(String text) {
		validCodeTip.setText(text);
	}

	public void setTipVisible(boolean visible) {
		// GONE rather than INVISIBLE, so a hidden tip takes no room in the layout.
		tipView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setSubmitText(int resId) {
		submitButton.setText(resId);
	}

	public void setTitle(int resId) {
		titleBar.setTitleCenter(resId);
	}

	@Override
	public void initViews() {
		super.initViews();
		titleBar = (CommonTitle) findChildView(Resources2.Ids.common_title);
		validCodeTip = (TextView) findChildView(Resources2.Ids.valide_code_tip);
		validCodeEdit = (ValidEditTextView) findChildView(Resources2.Ids.et_valid_code);
		submitButton = (TextView) findChildView(Resources2.Ids.submit_button);
		tipView = (TextView) findChildView(Resources2.Ids.tip);
		errorTipView = (TextView) findChildView(Resources2.Ids.error_tip);
		titleBar.initTitle(Resources2.Drawables.user_module_title_back, 0, 0);
	}

	public void resetValidCode() {
		validCodeEdit.reset();
	}

	public String getValidCode() {
		return validCodeEdit.getValidCode();
	}
}
