/*
 * Shows the page named by the "URL" intent extra in a WebView, under a title taken from the
 * "title_center" string-resource extra. Links followed inside the page load in the same WebView.
 * Both the title back image and the Back key finish with result code -1 (RESULT_OK) and the
 * reverse slide animation.
 */
package com.mm.android.direct.more;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.commonmodule.widget.ScreenScaler;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;

/**
 * An Activity that embeds a WebView to render web pages.
 */
public class WebViewActivity extends BaseActivity {
	private WebView webView = null;

	/**
	 * Performs one-time initialization of the WebViewActivity.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywebview);

		// ScreenScaler.init runs first because the initial zoom below is computed from
		// ScreenScaler.scale.
		ScreenScaler.init(this);
		ImageView Return = (ImageView) findViewById(R.id.title_left_image);
		Return.setBackgroundResource(R.drawable.title_btn_back);
		Return.setVisibility(View.VISIBLE);
		Return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WebViewActivity.this.setResult(-1, null);
				WebViewActivity.this.finish();
				WebViewActivity.this.overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
			}
		});

		// The extra is a string resource ID, not text; 0 is the fallback when the caller sends
		// none.
		int title = getIntent().getIntExtra("title_center", 0);
		((TextView) findViewById(R.id.title_center)).setText(title);

		this.webView = ((WebView) findViewById(R.id.myWebView));
		this.webView.setWebViewClient(new WebViewClient() {
			// Loading the URL here and returning true keeps every followed link inside this
			// WebView instead of handing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

		});
		// The percentage grows with the screen scale; for example a scale of 1.5 gives (int) 142.5
		// = 142.
		this.webView.setInitialScale((int) (95.0F * ScreenScaler.scale));
		WebSettings webSettings = this.webView.getSettings();
		webSettings.setBuiltInZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);

		String url = getIntent().getStringExtra("URL");
		LogHelper.i("web", url, null);
		this.webView.loadUrl(url);
	}

	protected void onDestroy() {
		// 8 is View.GONE; the view is hidden and its resources released before the activity is
		// torn down.
		this.webView.setVisibility(8);
		this.webView.destroy();
		super.onDestroy();
	}

	/**
	 * Listens to keypresses to override the default Back button behavior.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			setResult(-1, null);
			finish();
			overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
			 handled = true;
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}
}
