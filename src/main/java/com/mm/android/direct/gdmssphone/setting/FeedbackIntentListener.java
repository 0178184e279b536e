/*
 * Handles clicks on the activity's title-bar feedback text by choosing a feedback URL from the
 * device's locale country and opening it in CommonWebViewActivity. The Kotlin-style invoke method
 * passes the clicked view to onClick and returns Unit, so a method reference to invoke can serve
 * as a View.OnClickListener. The URLs are read from the held activity through its static
 * accessors.
 */
package com.mm.android.direct.gdmssphone.setting;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.direct.more.CommonWebViewActivity;

import java.util.Locale;

final class FeedbackIntentListener extends Lambda implements Function1 {
   final TextView textView;
   final UniHelpListActivity activity;

   @Override
   public Object invoke(Object view) {
      this.onClick((View)view);
      return Unit.INSTANCE;
   }

   public final void onClick(View it) {
      String selectedUrl;
      String country = Locale.getDefault().getCountry();
      UniHelpListActivity.feedbackUrlOf(this.activity);
      // Only the country code "CN" selects the Chinese-language URL, and every other country gets
      // the default one.
      if(country.equals("CN")) {
         selectedUrl = UniHelpListActivity.feedbackUrlCnOf(this.activity);
      } else {
         selectedUrl = UniHelpListActivity.feedbackUrlOf(this.activity);
      }

      String url = selectedUrl;
      Intent bundle = new Intent();
      bundle.putExtra("URL", url);
      bundle.putExtra("title_center", R.string.fun_feedback);
      bundle.putExtra("isFeedBack", true);
      bundle.setClass(this.textView.getContext(), CommonWebViewActivity.class);
      // Unlike the title image's listener, this path starts the page for a result with request
      // code 1 and passes the isFeedBack flag along with the URL and title resource.
      this.activity.startActivityForResult(bundle, 1);
   }

   FeedbackIntentListener(TextView textView, UniHelpListActivity activity) {
      super(1);
      this.textView = textView;
      this.activity = activity;
   }
}
