/*
 * Builds a help-and-feedback screen: a raw XML resource is parsed into help entries, the entries
 * are listed in a ListView, and a tapped entry's bundled HTML page opens in WebViewActivity. The
 * list is built lazily on the first getHelpItems call. The adapter and the item-click handler both
 * read that same list, so a row's position indexes the entry it shows. SAX listeners fill one
 * shared mutable HelpListItem per item element and store a copy of it when the element closes.
 * Title-bar controls either finish the screen or open a feedback URL chosen by locale.
 */
package com.mm.android.direct.gdmssphone.setting;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import android.content.Intent;
import android.os.Bundle;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.gdmssphone.ResourceIds;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.direct.more.WebViewActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class UniHelpListActivity extends BaseActivity {
   /**
    * Chosen over feedbackUrl when the default locale's country is "CN". FeedbackWebListener reads
    * it directly and FeedbackIntentListener reads it through feedbackUrlCnOf.
    */
   private String feedbackUrlCn = "https://feedback.example/feedback/feedback.jsp?lang=cn";
   private String feedbackUrl = "https://feedback.example/feedback/feedback.jsp";
   /**
    * Holds the parsed help list, which loadHelpItems fills on first access through getHelpItems,
    * so the XML is parsed once per activity instance.
    */
   private final Lazy itemsLazy;
   /**
    * Created on first use by findCachedView and keyed by boxed view id.
    */
   private HashMap viewCache;
   static final KProperty[] propertyDelegates = new KProperty[]{(KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(UniHelpListActivity.class), "mData", "getMData()Ljava/util/List;"))};

   public UniHelpListActivity() {
      final class ItemsSupplier extends Lambda implements Function0 {
         ItemsSupplier() {
            super(0);
         }

         @Override
         public Object invoke() {
            return this.getItems();
         }

         public final List<HelpListItem> getItems() {
            return loadHelpItems();
         }
      }

      // LazyKt.lazy defaults to a synchronized initializer, so concurrent first reads still
      // trigger only one parse.
      this.itemsLazy = LazyKt.lazy((Function0)(new ItemsSupplier()));
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The layout must be set before initViews and setupListAdapter, because both fetch their
      // views from it through findCachedView.
      this.setContentView(R.layout.listtree_fragment);
      this.initViews();
      this.setupListAdapter();
   }

   private final void setupListAdapter() {
      ListView listView = (ListView)this.findCachedView(ResourceIds.ViewIds.list);
      // This is usually the first read of the lazy list, so a parse failure surfaces during
      // onCreate.
      List<HelpListItem> items = this.getHelpItems();
      LayoutInflater inflater = this.getLayoutInflater();
      Intrinsics.checkExpressionValueIsNotNull(inflater, "layoutInflater");
      listView.setAdapter((ListAdapter)(new HelpListAdapter(items, inflater)));
   }

   private final void initViews() {
      ((TextView)this.findCachedView(ResourceIds.ViewIds.title_center)).setText(R.string.setting_help_feedback);
      ImageView backImage = (ImageView)this.findCachedView(ResourceIds.ViewIds.title_left_image);
      ((View)backImage).setBackgroundResource(R.drawable.title_back_btn_s);
      final class BackClickListener extends Lambda implements Function1 {
         @Override
         public Object invoke(Object view) {
            this.onBackClick((View)view);
            return Unit.INSTANCE;
         }

         public final void onBackClick(View it) {
            // finish comes first so the reverse slide set by overridePendingTransition applies to
            // this closing transition.
            UniHelpListActivity.this.finish();
            UniHelpListActivity.this.overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
         }

         BackClickListener() {
            super(1);
         }
      }

      ((View)backImage).setOnClickListener(new BackClickListener()::invoke);
      ImageView feedbackImage = (ImageView)this.findCachedView(ResourceIds.ViewIds.title_right_image);
      // 8 is View.GONE, so the feedback image is hidden, although it still receives a background
      // and a click listener below.
      feedbackImage.setVisibility(8);
      ((View)feedbackImage).setBackgroundResource(R.drawable.common_nav_feedback);
      final class FeedbackWebListener extends Lambda implements Function1 {
         @Override
         public Object invoke(Object view) {
            this.onFeedbackClick((View)view);
            return Unit.INSTANCE;
         }

         public final void onFeedbackClick(View it) {
            String selectedUrl;
            // This uses the same locale rule as FeedbackIntentListener, but this path opens
            // WebViewActivity with plain startActivity and no feedback flag.
            if(Locale.getDefault().getCountry().equals("CN")) {
               selectedUrl = UniHelpListActivity.this.feedbackUrlCn;
            } else {
               selectedUrl = UniHelpListActivity.this.feedbackUrl;
            }

            String url = selectedUrl;
            Intent extras = new Intent(UniHelpListActivity.this, WebViewActivity.class).putExtra((String)"URL", url).putExtra("title_center", R.string.fun_feedback);
            UniHelpListActivity.this.startActivity(extras);
            UniHelpListActivity.this.overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
         }

         FeedbackWebListener() {
            super(1);
         }
      }

      ((View)feedbackImage).setOnClickListener(new FeedbackWebListener()::invoke);
      TextView feedbackText = (TextView)this.findCachedView(ResourceIds.ViewIds.title_right_text);
      // The feedback text is also hidden; if it is shown, its click goes to
      // FeedbackIntentListener, which starts the page for a result instead.
      feedbackText.setVisibility(8);
      feedbackText.setText((CharSequence)this.getString(R.string.setting_feedback));
      ((View)feedbackText).setOnClickListener(new FeedbackIntentListener(feedbackText, this)::invoke);
      ListView listView = (ListView)this.findCachedView(ResourceIds.ViewIds.list);
      ((View)listView).setBackgroundResource(R.color.colour_all_background_n);
      final class ItemClickListener extends Lambda implements Function4 {
         ItemClickListener() {
            super(4);
         }

         @Override
         public Object invoke(Object parent, Object view, Object position, Object id) {
            this.onItemClick((AdapterView)parent, (View)view, ((Number)position).intValue(), ((Number)id).longValue());
            return Unit.INSTANCE;
         }

         public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogHelper.d("blue", "i = " + position, null);
            if(!OEMMoudle.instance().isNeedCloudAccount()) {
            }
            Intent extras = new Intent(UniHelpListActivity.this, WebViewActivity.class).putExtra("URL", "file:///android_asset/help/html-en/" + ((HelpListItem)UniHelpListActivity.this.getHelpItems().get(position)).getHelpFileName()).putExtra("title_center", ((HelpListItem)UniHelpListActivity.this.getHelpItems().get(position)).getTitleId());
            UniHelpListActivity.this.startActivity(extras);
            UniHelpListActivity.this.overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
         }
      }

      ((AdapterView)listView).setOnItemClickListener(new ItemClickListener()::invoke);
   }

   private final List<HelpListItem> getHelpItems() {
      Lazy lazy = this.itemsLazy;
      KProperty property = propertyDelegates[0];
      // After the first call, this returns the same List instance each time, shared by the adapter
      // and the click handler.
      return (List)lazy.getValue();
   }

   // Builds the help list from the raw XML resource, keeping only the entries whose id is listed by AppUtils
   // (ids -1 to -4 are always kept), then appends the fixed door/alarm and FAQ entries.
   private final List<HelpListItem> loadHelpItems() {
      // Kotlin Ref holders let the anonymous SAX listeners share these locals: the output list,
      // the single mutable item being filled, and the allowed ids.
      Ref.ObjectRef itemsRef = new Ref.ObjectRef();
      itemsRef.element = new ArrayList();
      Ref.ObjectRef currentItemRef = new Ref.ObjectRef();
      // Mask 7 gives a blank item with all three fields at their defaults. This one object is
      // reused for every item element and never reset, so a field that an item element omits keeps
      // the previous item's value.
      currentItemRef.element = new HelpListItem((String)null, 0, (String)null, 7, (Object)null);
      Ref.ObjectRef enabledIdsRef = new Ref.ObjectRef();
      // This can be null, and then the end listener adds no XML entries, leaving only the fixed
      // entries appended after parsing.
      enabledIdsRef.element = AppUtils.getHelpItemIds(this.getBaseContext());
      RootElement root = new RootElement("items");
      Element item = root.getChild("item");
      item.setEndElementListener((EndElementListener)(new EndElementListener() {
         @Override
         public final void end() {
            if((String[])enabledIdsRef.element != null) {
               Ref.BooleanRef matchedRef = new Ref.BooleanRef();
               matchedRef.element = false;
               // For example, with enabled ids {"2","5"}, an item with id "5" is matched and kept,
               // id "3" is dropped, and id "-2" is kept without scanning the array.
               if(!((HelpListItem)currentItemRef.element).getId().equals("-1") && !((HelpListItem)currentItemRef.element).getId().equals("-2") && !((HelpListItem)currentItemRef.element).getId().equals("-3") && !((HelpListItem)currentItemRef.element).getId().equals("-4")) {
                  String[] enabledIds = (String[])enabledIdsRef.element;
                  for(int index = 0; index < enabledIds.length; index++) {
                     if(enabledIds[index].equals(((HelpListItem)currentItemRef.element).getId())) {
                        matchedRef.element = true;
                        break;
                     }
                  }
               } else {
                  matchedRef.element = true;
               }

               // Copying with mask 7 saves all three fields; adding currentItemRef.element itself
               // would make every entry the same object, overwritten by later items.
               if(matchedRef.element) {
                  ((List)itemsRef.element).add(HelpListItem.copyWithDefaults((HelpListItem)currentItemRef.element, (String)null, 0, (String)null, 7, (Object)null));
               }
            }

         }
      }));
      Element child = item.getChild("title");
      // getIdentifier with a null type needs the element text to carry its own resource type, and
      // it yields 0 when no resource matches.
      EndTextElementListener listener = (EndTextElementListener)(new EndTextElementListener() {
         @Override
         public final void end(String body) {
            ((HelpListItem)currentItemRef.element).setTitleId(UniHelpListActivity.this.getResources().getIdentifier(body, (String)null, UniHelpListActivity.this.getBaseContext().getPackageName()));
         }
      });
      child.setEndTextElementListener(listener);
      // Child end listeners fire at their closing tags, before the enclosing item's end listener,
      // so the copy sees this item's values.
      child = item.getChild("id");
      listener = (EndTextElementListener)(new IdElementListener(currentItemRef));
      child.setEndTextElementListener(listener);
      child = item.getChild("htmlFile");
      listener = (EndTextElementListener)(new HtmlFileElementListener(currentItemRef));
      child.setEndTextElementListener(listener);

      // Try-with-resources closes the stream, and any parse or I/O failure is rethrown unchecked,
      // so it propagates out of the first getHelpItems call.
      try (InputStream helpStream = this.getResources().openRawResource(R.raw.help_listitems)) {
         Xml.parse(helpStream, Xml.Encoding.UTF_8, root.getContentHandler());
      } catch (Exception exception) {
         throw new RuntimeException(exception);
      }

      // Fixed entries follow the XML ones: door and alarm are added only when the OEM
      // configuration enables them, and FAQ is then added after them.
      if(OEMMoudle.instance().isEnableDoorAlarm()) {
         ((List)itemsRef.element).add(new HelpListItem("8", R.string.mian_menu_door, "help_Door.html"));
         ((List)itemsRef.element).add(new HelpListItem("9", R.string.fun_alarm_box, "help_Alarm.html"));
      }

      ((List)itemsRef.element).add(new HelpListItem("10", R.string.faq_text, "help_FAQ.html"));
      // Without cloud accounts, entries with id -3 or -4 are dropped, including those that the XML
      // filter always keeps.
      if(!OEMMoudle.instance().isNeedCloudAccount()) {
         Ref.ObjectRef toRemoveRef = new Ref.ObjectRef();
         toRemoveRef.element = new ArrayList();
         // Matches are collected first and removed afterwards, because removing inside the
         // for-each would throw ConcurrentModificationException. removeAll matches by
         // HelpListItem.equals.
         for(HelpListItem it : (List<HelpListItem>)itemsRef.element) {
            if(!it.getId().equals("-3") && !it.getId().equals("-4")) {
               continue;
            }
            ((List)toRemoveRef.element).add(it);
         }

         ((List)itemsRef.element).removeAll((Collection)((List)toRemoveRef.element));
      }

      return (List)itemsRef.element;
   }

   // Caches views by id so each one is looked up only once.
   public View findCachedView(int id) {
      // A null lookup is stored too, but get then returns null again, so a missing id is searched
      // on every call.
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(Integer.valueOf(id));
      if(view == null) {
         view = this.findViewById(id);
         this.viewCache.put(Integer.valueOf(id), view);
      }

      return view;
   }

   /**
    * These static accessors let code outside this class, such as FeedbackIntentListener, read
    * private state.
    */
   public static final String feedbackUrlCnOf(UniHelpListActivity activity) {
      return activity.feedbackUrlCn;
   }

   public static final String feedbackUrlOf(UniHelpListActivity activity) {
      return activity.feedbackUrl;
   }

   public static final List helpItemsOf(UniHelpListActivity activity) {
      return activity.getHelpItems();
   }

   public static final List loadHelpItemsOf(UniHelpListActivity activity) {
      return activity.loadHelpItems();
   }

   /**
    * This adapter wraps the activity's shared help list, and each row's position also serves as
    * its item id.
    */
   public static final class HelpListAdapter extends BaseAdapter {
      private List<HelpListItem> items;
      private LayoutInflater inflater;

      @Override
      public int getCount() {
         return this.items.size();
      }

      @Override
      public Object getItem(int position) {
         return this.items.get(position);
      }

      @Override
      public long getItemId(int position) {
         return (long)position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         // A fresh row is inflated on every call, and convertView is not reused.
         View contentView = this.inflater.inflate(R.layout.device_item, (ViewGroup)null);
         TextView idText = (TextView)contentView.findViewById(R.id.device_item_id);
         TextView descText = (TextView)contentView.findViewById(R.id.device_item_desc);
         ImageView iconImage = (ImageView)contentView.findViewById(R.id.device_icon);
         ImageView arrowImage = (ImageView)contentView.findViewById(R.id.device_arrow);
         View line = contentView.findViewById(R.id.line);
         contentView.setBackgroundResource(R.color.colour_title_background_n);
         arrowImage.setImageResource(R.drawable.common_body_next_n);
         int textColor = -16777216;
         ((TextView)descText).setTextColor(textColor);
         // The row separator and icon are hidden (View.GONE) and the arrow is shown (0,
         // View.VISIBLE).
         line.setVisibility(8);
         HelpListItem item = (HelpListItem)this.items.get(position);
         // The id field shows the raw id string, and the description shows the title through its
         // string resource id.
         idText.setText((CharSequence)item.getId());
         ((TextView)descText).setText(item.getTitleId());
         iconImage.setVisibility(8);
         arrowImage.setVisibility(0);
         Intrinsics.checkExpressionValueIsNotNull(contentView, "contentView");
         return contentView;
      }

      public HelpListAdapter(List<HelpListItem> mData, LayoutInflater mInflater) {
         super();
         Intrinsics.checkParameterIsNotNull(mData, "mData");
         Intrinsics.checkParameterIsNotNull(mInflater, "mInflater");
         this.items = mData;
         this.inflater = mInflater;
      }
   }

   /**
    * Holds one help entry: an id string, a title string resource id, and an HTML file name under
    * the help asset folder.
    */
   public static final class HelpListItem {
      private String id;
      private int titleId;
      private String helpFileName;

      @Override
      public boolean equals(Object o) {
         // Equality compares all three fields by value, which removeAll in loadHelpItems relies
         // on.
         if(this != o) {
            if(o instanceof HelpListItem) {
               HelpListItem other = (HelpListItem)o;
               if(Intrinsics.areEqual((Object)this.id, (Object)other.id) ^ true || this.titleId != other.titleId || Intrinsics.areEqual((Object)this.helpFileName, (Object)other.helpFileName) ^ true) {
                  return false;
               }
            } else {
               return false;
            }
         }

         return true;
      }

      @Override
      public int hashCode() {
         String value = this.id;
         // This combines the same fields that equals compares; for example, ("a", 2, "b") gives
         // (97*31+2)*31+98 = 93377.
         int result = (value != null?value.hashCode():0) * 31 + this.titleId;
         value = this.helpFileName;
         return result * 31 + (value != null?value.hashCode():0);
      }

      @Override
      public String toString() {
         return "HelpListItem(id=" + this.id + ", titleID=" + this.titleId + ", helpFileName=" + this.helpFileName + ")";
      }

      public HelpListItem(String id, int titleId, String helpFileName) {
         // Null is rejected here, in the setters, and in copy, so items built through them never
         // reach the null branches in hashCode.
         Intrinsics.checkParameterIsNotNull(id, "id");
         Intrinsics.checkParameterIsNotNull(helpFileName, "helpFileName");
         this.id = id;
         this.titleId = titleId;
         this.helpFileName = helpFileName;
      }

      public final String getId() {
         return this.id;
      }

      public final void setId(String id) {
         Intrinsics.checkParameterIsNotNull(id, "<set-?>");
         this.id = id;
      }

      public final int getTitleId() {
         return this.titleId;
      }

      public final void setTitleId(int titleId) {
         this.titleId = titleId;
      }

      public final String getHelpFileName() {
         return this.helpFileName;
      }

      public final void setHelpFileName(String helpFileName) {
         Intrinsics.checkParameterIsNotNull(helpFileName, "<set-?>");
         this.helpFileName = helpFileName;
      }

      // Copies the item, taking each field whose bit is set in the mask from the source item.
      public static HelpListItem copyWithDefaults(HelpListItem source, String id, int titleId, String helpFileName, int mask, Object unused) {
         // For example, mask 7 sets bits 1, 2 and 4, so all three fields come from source and the
         // passed values are ignored, producing an independent equal copy.
         if((mask & 1) != 0) {
            id = source.id;
         }

         if((mask & 2) != 0) {
            titleId = source.titleId;
         }

         if((mask & 4) != 0) {
            helpFileName = source.helpFileName;
         }

         return source.copy(id, titleId, helpFileName);
      }

      public final HelpListItem copy(String id, int titleId, String helpFileName) {
         Intrinsics.checkParameterIsNotNull(id, "id");
         Intrinsics.checkParameterIsNotNull(helpFileName, "helpFileName");
         return new HelpListItem(id, titleId, helpFileName);
      }

      public HelpListItem() {
         this((String)null, 0, (String)null, 7, (Object)null);
      }

      // Fields whose bit is set in the mask get their default value.
      public HelpListItem(String id, int titleId, String helpFileName, int mask, Object marker) {
         // Mask 7 puts every field at its default, which is how the no-arg constructor and
         // loadHelpItems build a blank item.
         this((mask & 1) != 0 ? "" : id, (mask & 2) != 0 ? 0 : titleId, (mask & 4) != 0 ? "" : helpFileName);
      }
   }
}
