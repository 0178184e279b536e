package com.mm.android.direct.more;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;

/**
 * Web page screen shared by feedback, help, privacy/user policies and the cloud order pages.
 * Extras:
 * <ul>
 * <li>"URL": the page to load.</li>
 * <li>"WEBTITLE": a title text; when absent, "title_center" gives the title as a string resource.</li>
 * <li>"HELP": the app's own web pages (help, orders, cloud): script storage is turned on for them.</li>
 * <li>"needClose": shows a close button that leaves at once, whatever page the user went to.</li>
 * <li>"isFeedBack": the feedback form; leaving it reports RESULT_OK to the caller.</li>
 * </ul>
 * Back goes back through the pages visited here before it leaves the screen.
 */
public class CommonWebViewActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private ProgressBar progressBar;
    private TextView titleText;
    private boolean isFeedBack;
    private String loadedUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_webview);

        isFeedBack = getIntent().getBooleanExtra("isFeedBack", false);
        boolean ownPage = getIntent().getBooleanExtra("HELP", false);
        boolean needClose = getIntent().getBooleanExtra("needClose", false);

        ImageView backImage = (ImageView) findViewById(R.id.title_left_image);
        backImage.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title_center);
        String webTitle = getIntent().getStringExtra("WEBTITLE");
        int titleRes = getIntent().getIntExtra("title_center", 0);
        if (!TextUtils.isEmpty(webTitle)) {
            titleText.setText(webTitle);
        } else if (titleRes != 0) {
            titleText.setText(titleRes);
        }
        TextView closeText = (TextView) findViewById(R.id.title_right_text);
        closeText.setText(R.string.web_close);
        closeText.setVisibility(needClose ? View.VISIBLE : View.GONE);
        closeText.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.web_progress);
        progressBar.setMax(100);
        webView = (WebView) findViewById(R.id.common_webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links stay in this screen.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadedUrl = url;
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Pages without a title given by the caller show their own.
                if (TextUtils.isEmpty(titleText.getText()) && !TextUtils.isEmpty(title)) {
                    titleText.setText(title);
                }
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setDomStorageEnabled(ownPage || isFeedBack);
        settings.setAllowFileAccess(isFeedBack);

        String url = getIntent().getStringExtra("URL");
        LogHelper.i("web", "load " + url, null);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * The address of the last page shown, null before one finished loading.
     */
    public String getLoadedUrl() {
        return loadedUrl;
    }

    private void goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            close();
        }
    }

    private void close() {
        setResult(isFeedBack ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_image) {
            goBack();
        } else if (id == R.id.title_right_text) {
            close();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
