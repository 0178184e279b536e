/*
 * Shows the help list and opens the chosen help page in a web view. initListener creates the
 * presenter, and initOther asks it to load the list. The HelpListView methods showHelpList and
 * openHelpPage receive the list and the page to open. Tapping a row hands the position and the
 * current items back to the presenter. openHelpPage picks an asset folder by the default locale's
 * country and appends the item's page name. The title bar's right image opens the feedback page
 * and the left image closes the screen.
 */
package com.mm.android.direct.more.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.direct.more.CommonWebViewActivity;
import com.mm.android.direct.more.WebViewActivity;
import com.mm.android.direct.more.adapter.HelpItemAdapter;
import com.mm.android.direct.more.bean.HelpItem;
import com.mm.android.direct.more.contract.HelpListContract;
import com.mm.android.direct.more.presenter.HelpListPresenterImpl;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;
import java.util.Locale;

public class HelpListActivity<T extends HelpListContract.HelpListPresenter> extends BaseMvpActivity<T> implements
        View.OnClickListener, HelpListContract.HelpListView {
    /**
     * Created in initListener and used by initOther and by row taps, so it must be set before
     * either runs.
     */
    protected HelpListContract.HelpListPresenter presenter;
    private ListView listView;
    /**
     * Null until the first showHelpList call, which creates it through initAdapter.
     */
    protected HelpItemAdapter adapter;

    // url
    private String urlEn = "file:///android_asset/help/html-en/";
    /**
     * Per-language help asset folders; initOther may swap urlEn and urlZh for the easyview
     * folders, while the others stay fixed.
     */
    private String urlHu = "file:///android_asset/help/html-hu/";
    private String urlJa = "file:///android_asset/help/html-ja/";
    private String urlPl = "file:///android_asset/help/html-pl/";
    private String urlEs = "file:///android_asset/help/html-sp/";
    private String urlVi = "file:///android_asset/help/html-vi/";
    private String urlZh = "file:///android_asset/help/html-zh/";

    /**
     * Every help page opens with request code 1 and the slide-in transition, with titleId passed
     * in the title_center extra.
     */
    private void openWebPage(String path, int titleId, Class<?> clazz) {
        Intent intent = new Intent();
        intent.putExtra("URL", path);
        intent.putExtra("title_center", titleId);
        intent.setClass(this, clazz);
        this.startActivityForResult(intent, 1);
        this.overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * A CN default locale adds lang=cn to the feedback address; unlike help pages, no transition
     * is applied.
     */
    private void openFeedback() {
        String FeedbackURL = "https://mobile.service.example/feedback/feedback.jsp";
        Locale currentLocale = Locale.getDefault();
        if (currentLocale.getCountry().equals("CN")) {
            FeedbackURL = "https://mobile.service.example/feedback/feedback.jsp?lang=cn";
        }

        Intent intent = new Intent();
        intent.putExtra("URL", FeedbackURL);
        intent.putExtra("title_center", R.string.fun_feedback);
        intent.setClass(this, CommonWebViewActivity.class);
        this.startActivityForResult(intent, 1);
    }


    @Override
    protected void initData() {
        setContentView(R.layout.listtree_fragment);
    }

    @Override
    public void openHelpPage(String path, int titleId) {
        // English is the fallback: for example, country ES with path help_FAQ.html gives the
        // html-sp folder plus help_FAQ.html, while country FR gives html-en plus help_FAQ.html.
        String URL = urlEn;
        Locale currentLocale = Locale.getDefault();
        if (currentLocale.getCountry().equals("CN")) {
            URL = urlZh;
        } else if (currentLocale.getCountry().equals("ES")) {
            URL = urlEs;
        } else if (currentLocale.getCountry().equals("PL")) {
            URL = urlPl;
        } else if (currentLocale.getCountry().equals("VN")) {
            URL = urlVi;
        } else if (currentLocale.getCountry().equals("HU")) {
            URL = urlHu;
        } else if (currentLocale.getCountry().equals("JP")) {
            URL = urlJa;
        }
        URL += path;
        openWebPage(URL, titleId, WebViewActivity.class);
    }

    @Override
    public void showHelpList(List<HelpItem> contents) {
        // Both branches replace the items and set the adapter on the list again; only the first
        // call builds the adapter.
        if (adapter == null) {
            initAdapter();
            adapter.setItems(contents);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(contents);
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected void initView() {
        TextView titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(R.string.fun_help);
        ImageView backImage = (ImageView) findViewById(R.id.title_left_image);
        backImage.setBackgroundResource(R.drawable.title_back_btn_s);
        backImage.setOnClickListener(this);
        ImageView feedbackImage = (ImageView) findViewById(R.id.title_right_image);
        feedbackImage.setBackgroundResource(R.drawable.common_nav_feedback);
        feedbackImage.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list);
        listView.setBackgroundResource(R.color.colour_all_background_n);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the adapter's own items, so the position indexes the list that is on
                // screen.
                presenter.openHelp(position, adapter.getItems());
            }
        });
    }

    @Override
    protected void initListener() {
        presenter = new HelpListPresenterImpl<>(this);
    }

    @Override
    protected void initOther() {
        // Fixed to Plus, so the easyview folders are never used and the help folders above stay in
        // effect.
        String productType = "Plus";
        if ("EasyViewerLite".equals(productType) || "EasyViewerPlus".equals(productType)) {
            this.urlEn = "file:///android_asset/help_easyview/html-en/";
            this.urlZh = "file:///android_asset/help_easyview/html-zh/";
        }
        // Must come after initListener has built the presenter.
        presenter.loadHelpList();
    }

    /**
     * Protected so a subclass can supply another adapter or row layout.
     */
    protected void initAdapter() {
        adapter = new HelpItemAdapter(this, R.layout.device_item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_image:
                openFeedback();
                break;
            case R.id.title_left_image:
                finish();
                overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
                break;
            default:
                break;
        }
    }

}
