/*
 * Shows the About screen: a title bar with a back button, rows that open bundled HTML pages in
 * WebViewActivity, the app version and an edition icon. onCreate inflates the about layout and
 * then setupViews wires each view, all fetched through findView, which caches lookups by id. Each
 * click handler is an anonymous Function1 whose invoke is adapted into a click listener by method
 * reference; invoke casts its argument to View and forwards it to a named handler. The
 * user-experience and new-feature rows are hidden, so of the wired views only the back button, the
 * declaration row and the data-protection row can be tapped.
 */
package com.mm.android.direct.gdmssphone.setting;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.more.WebViewActivity;

import java.util.HashMap;
import java.util.Locale;


public final class UniAboutActivity extends BaseActivity {
    private final void setupViews() {
        TextView textView = (TextView) this.findView(com.mm.android.direct.gdmssphone.ResourceIds.ViewIds.title_center);
        textView.setText(com.mm.android.direct.indonesiaaceLite.R.string.help_title_about);
        ImageView imageView = (ImageView) this.findView(com.mm.android.direct.gdmssphone.ResourceIds.ViewIds.title_left_image);
        // The method reference turns invoke into the listener, so the clicked View arrives as
        // invoke's Object argument.
        imageView.setOnClickListener(new Function1() {
            public Object invoke(Object view) {
                this.onBackClick((View) view);
                return Unit.INSTANCE;
            }

            public final void onBackClick(View view) {
                UniAboutActivity.this.finish();
                // The back animation pair is applied right after finish so the closing transition
                // replaces the default one.
                UniAboutActivity.this.overridePendingTransition(com.mm.android.direct.indonesiaaceLite.R.anim.activity_right_back, com.mm.android.direct.indonesiaaceLite.R.anim.activity_left_back);
            }
        }::invoke);
        imageView.setImageResource(com.mm.android.direct.indonesiaaceLite.R.drawable.title_btn_back);
        RelativeLayout relativeLayout1 = (RelativeLayout) this.findView(com.mm.android.direct.gdmssphone.ResourceIds.ViewIds.declare);
        relativeLayout1.setOnClickListener(new Function1() {
            public Object invoke(Object view) {
                this.onDeclareClick((View) view);
                return Unit.INSTANCE;
            }

            public final void onDeclareClick(View view) {
                Intent params;
                // The page folder follows the device locale's country: "CN" opens html-zh and any
                // other country html-en; the title resource id travels as the title_center extra.
                UniAboutActivity.this.startActivity(params = new Intent(UniAboutActivity.this, WebViewActivity.class).putExtra("URL", Locale.getDefault().getCountry().equals("CN") ? "file:///android_asset/help/html-zh/" + "help_declare.html" : "file:///android_asset/help/html-en/" + "help_declare.html").putExtra("title_center", com.mm.android.direct.indonesiaaceLite.R.string.help_declare));
                UniAboutActivity.this.overridePendingTransition(com.mm.android.direct.indonesiaaceLite.R.anim.activity_right, com.mm.android.direct.indonesiaaceLite.R.anim.activity_left);
            }
        }::invoke);
        RelativeLayout relativeLayout2 = (RelativeLayout) this.findView(com.mm.android.direct.gdmssphone.ResourceIds.ViewIds.user_experience);
        // 8 is View.GONE, so this row takes no space and cannot be tapped, although its listener
        // is still set.
        relativeLayout2.setVisibility(8);
        relativeLayout2.setOnClickListener(new Function1() {
            public Object invoke(Object view) {
                this.onUserExperienceClick((View) view);
                return Unit.INSTANCE;
            }

            public final void onUserExperienceClick(View view) {
                UniAboutActivity.this.startActivity(new Intent(UniAboutActivity.this, UniUserExperienceActivity.class));
                UniAboutActivity.this.overridePendingTransition(com.mm.android.direct.indonesiaaceLite.R.anim.activity_right, com.mm.android.direct.indonesiaaceLite.R.anim.activity_left);
            }
        }::invoke);
        RelativeLayout relativeLayout3 = (RelativeLayout) this.findView(com.mm.android.direct.gdmssphone.ResourceIds.ViewIds.user_protect_guide);
        relativeLayout3.setOnClickListener(new Function1() {
            public Object invoke(Object view) {
                this.onGuideClick((View) view);
                return Unit.INSTANCE;
            }

            public final void onGuideClick(View view) {
                Intent params;
                // Only the file name depends on the locale: "CN" picks the _CN guideline and other
                // countries the default one.
                UniAboutActivity.this.startActivity(params = new Intent(UniAboutActivity.this, WebViewActivity.class).putExtra("URL", "file:///android_asset/declare/" + (Locale.getDefault().getCountry().equals("CN") ? "Data_Protection_Guideline_CN.html" : "Data_Protection_Guideline.html")).putExtra("title_center", com.mm.android.direct.indonesiaaceLite.R.string.user_protect_guide));
                UniAboutActivity.this.overridePendingTransition(com.mm.android.direct.indonesiaaceLite.R.anim.activity_right, com.mm.android.direct.indonesiaaceLite.R.anim.activity_left);
            }
        }::invoke);
        TextView textView1 = (TextView) this.findView(com.mm.android.direct.gdmssphone.ResourceIds.ViewIds.version);
        PackageInfo packageInfo;
        try {
            packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ex) {
            // Reading the app's own package info is not expected to fail; the throw keyword marks
            // this path as ending, so packageInfo is known to be assigned below.
            throw UniAboutActivity.<RuntimeException>sneakyThrow(ex);
        }
        String str = this.getString(com.mm.android.direct.indonesiaaceLite.R.string.help_version_code);
        // With the openLog flag in dss_config set, a "V" is inserted between the label and the
        // version name: label L and version N give "LVN" instead of "LN".
        String str1 = this.getSharedPreferences("dss_config", 0).getBoolean("openLog", false) ? str + "V" + packageInfo.versionName : str + packageInfo.versionName;
        textView1.setText(str1);
        View view = (View) ((ImageView) this.findView(com.mm.android.direct.gdmssphone.ResourceIds.ViewIds.log_enter));
        // picks the about icon for the app edition
        int i;
        // Each branch compares the literal "Plus" with an edition name, and every comparison
        // either fails or picks the same drawable, so every path, default included, ends with
        // about_icon_base_plus.
        switch ("Plus".hashCode()) {
            case 1001540750:
                i = "Plus".equals("EasyViewerPlus") ? com.mm.android.direct.indonesiaaceLite.R.drawable.about_icon_oversea_plus : com.mm.android.direct.indonesiaaceLite.R.drawable.about_icon_base_plus;
                break;
            case 1001418658:
                i = "Plus".equals("EasyViewerLite") ? com.mm.android.direct.indonesiaaceLite.R.drawable.about_icon_oversea_lite : com.mm.android.direct.indonesiaaceLite.R.drawable.about_icon_base_plus;
                break;
            case 2490810:
                i = "Plus".equals("Plus") ? com.mm.android.direct.indonesiaaceLite.R.drawable.about_icon_base_plus : com.mm.android.direct.indonesiaaceLite.R.drawable.about_icon_base_plus;
                break;
            case 2368718:
                i = "Plus".equals("Lite") ? com.mm.android.direct.indonesiaaceLite.R.drawable.about_icon_base_lite : com.mm.android.direct.indonesiaaceLite.R.drawable.about_icon_base_plus;
                break;
            case 79987:
                i = "Plus".equals("Pad") ? com.mm.android.direct.indonesiaaceLite.R.drawable.about_icon_base_plus : com.mm.android.direct.indonesiaaceLite.R.drawable.about_icon_base_plus;
                break;
            default:
                i = com.mm.android.direct.indonesiaaceLite.R.drawable.about_icon_base_plus;
        }
        view.setBackgroundResource(i);
        RelativeLayout relativeLayout = (RelativeLayout) this.findView(com.mm.android.direct.gdmssphone.ResourceIds.ViewIds.new_fun_introduction);
        // The new-feature row is hidden with the same GONE value.
        relativeLayout.setVisibility(8);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(com.mm.android.direct.indonesiaaceLite.R.layout.about);
        this.setupViews();
    }

    /**
     * Lazily created map from view id to the view found for it, kept for the activity's lifetime.
     */
    private HashMap viewCache;

    public View findView(int id) {
        if (viewCache == null)
            viewCache = new HashMap();
        View view = (View) viewCache.get(id);
        // A null result is stored too, but since get then returns null again, an id with no view
        // is searched on every call.
        if (view == null) {
            view = this.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    // rethrows a checked exception unchanged without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at run time, so the cast never fails, and callers can put the call in a
        // throw statement because it never returns normally.
        throw (T) thrown;
    }
}
