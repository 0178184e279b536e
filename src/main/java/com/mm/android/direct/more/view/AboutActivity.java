/*
 * Shows the About screen: the app version read from PackageManager, plus entries that open the
 * declaration and data-protection pages, a guide and the user-experience screen. Web pages open in
 * WebViewActivity with a locale-picked asset URL under the "URL" extra and a title string id under
 * "title_center". initView looks up its views in the layout that initData sets. onClick routes
 * taps by view id, and both the title back image and the back key leave through closeActivity with
 * a reverse slide.
 */
package com.mm.android.direct.more.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.direct.more.UserExperienceActivity;
import com.mm.android.direct.more.WebViewActivity;
import com.mm.android.direct.more.guide.GuideActivity;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.Locale;

public class AboutActivity extends BaseMvpActivity implements View.OnClickListener
{
	private TextView versionText;
	private PackageInfo packageInfo;
	private int counter;

	/**
	 * Shows the version prefix text followed by versionName, with a "V" between them when showV is
	 * set; for example, versionName 2.0 gives prefix+"V2.0" instead of prefix+"2.0". packageInfo
	 * must be loaded first.
	 */
	private void showVersion(boolean showV)
	{
		if (showV)
		{
			versionText.setText(getString(R.string.help_version_code) + "V" + packageInfo.versionName);
		}
		else
		{
			versionText.setText(getString(R.string.help_version_code) + packageInfo.versionName);
		}
	}

	private void openDeclare()
	{
		String URL;
		Locale currentLocale = Locale.getDefault();
		// Only a default locale with country CN gets the Chinese page; every other country,
		// including an empty one, gets the English page.
		if (currentLocale.getCountry().equals("CN"))
		{
			URL = "file:///android_asset/help/html-zh/";
		}
		else
		{
			URL = "file:///android_asset/help/html-en/";
		}

		URL += "help_declare.html";


		Intent intent = new Intent();
		intent.putExtra("URL", URL);
		intent.putExtra("title_center", R.string.help_declare);
		intent.setClass(this, WebViewActivity.class);
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}

	private void openGuide()
	{
		Intent intent = new Intent();
		intent.putExtra("isCanCanle", true);
		intent.setClass(this, GuideActivity.class);
		startActivityForResult(intent, 2);
		overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}

	private void openDataProtectionGuide()
	{
		String url;
		Locale currentLocale = Locale.getDefault();
		if (currentLocale.getCountry().equals("CN"))
		{
			url = "file:///android_asset/declare/" + "Data_Protection_Guideline_CN.html";
		}
		else
		{
			url = "file:///android_asset/declare/" + "Data_Protection_Guideline.html";
		}


		Intent intent = new Intent();
		intent.putExtra("URL", url);
		intent.putExtra("title_center", R.string.user_protect_guide);
		intent.setClass(this, WebViewActivity.class);
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}

	private void openUserExperience()
	{
		Intent intent = new Intent();
		intent.setClass(this, UserExperienceActivity.class);
		// Started without a result, unlike the web pages, which use startActivityForResult.
		startActivity(intent);
		overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}

	@Override
	protected void initData() {
		setContentView(R.layout.about);
	}

	@Override
	protected void initView() {
		ImageView backImage = (ImageView) findViewById(R.id.title_left_image);
		backImage.setBackgroundResource(R.drawable.title_btn_back);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(AboutActivity.this);
		TextView titleText = (TextView) findViewById(R.id.title_center);
		titleText.setText(R.string.help_title_about);

		versionText = (TextView) findViewById(R.id.version);

		try {
			// Reads the openLog flag from the private dss_config preferences, defaulting to false,
			// to decide whether the version shows a "V".
			SharedPreferences sp = getSharedPreferences("dss_config", MODE_PRIVATE);
			boolean showV = sp.getBoolean("openLog", false);
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

			showVersion(showV);
		} catch (PackageManager.NameNotFoundException e) {
			// If the app's own package is not found, the error is only logged, packageInfo stays
			// null and the version text keeps its layout value.
			e.printStackTrace();
		}

		findViewById(R.id.checkversion).setOnClickListener(this);
		findViewById(R.id.declare).setOnClickListener(this);
		findViewById(R.id.user_protect_guide).setOnClickListener(this);
		View logEnterView = findViewById(R.id.log_enter);
		logEnterView.setOnClickListener(this);


		// productType is fixed to Plus, so only the about_icon_base_plus branch runs; the other
		// branches apply only if this value changes.
		String productType = "Plus";
		if ("Lite".equals(productType))
		{
			logEnterView.setBackgroundResource(R.drawable.about_icon_base_lite);
		}
		else if ("Plus".equals(productType))
		{
			logEnterView.setBackgroundResource(R.drawable.about_icon_base_plus);
		}
		else if ("EasyViewerLite".equals(productType))
		{
			logEnterView.setBackgroundResource(R.drawable.about_icon_oversea_lite);
		}
		else if ("EasyViewerPlus".equals(productType))
		{
			logEnterView.setBackgroundResource(R.drawable.about_icon_oversea_plus);
		}
		else if ("Pad".equals(productType))
		{
			logEnterView.setBackgroundResource(R.drawable.about_icon_base_plus);
		}

		View newintroductionview = findViewById(R.id.new_fun_introduction);
		newintroductionview.setOnClickListener(this);
		// The new-feature entry is hidden, so its openGuide path cannot be tapped while it is
		// GONE.
		newintroductionview.setVisibility(View.GONE);
		findViewById(R.id.user_experience).setOnClickListener(this);
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initOther() {
		counter = 0;
	}

	/**
	 * Finishes with the reverse slide, the mirror of the slide used when this screen opens child
	 * screens.
	 */
	protected void closeActivity()
	{
		finish();
		overridePendingTransition(R.anim.activity_right_back,
				R.anim.activity_left_back);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.title_left_image:
				closeActivity();
				break;
			case R.id.declare:
				openDeclare();
				break;
			case R.id.user_protect_guide:
				openDataProtectionGuide();
				break;
			case R.id.new_fun_introduction:
				openGuide();
				break;
			case R.id.user_experience:
				openUserExperience();
				break;
			default:
				break;
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key closes with the reverse slide, and the event still goes on to the default
		// handling afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			closeActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

}
