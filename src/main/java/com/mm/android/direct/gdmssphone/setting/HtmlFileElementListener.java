package com.mm.android.direct.gdmssphone.setting;

import a.c.b.f;
import a.c.b.k;

import android.sax.EndTextElementListener;

/**
 * Stores the text of an <htmlFile> element into the current item; the item end listener copies it
 * later.
 */
final class HtmlFileElementListener implements EndTextElementListener {
   final k.b currentItemRef;

   @Override
   public final void end(String it) {
      UniHelpListActivity.HelpListItem item = (UniHelpListActivity.HelpListItem)this.currentItemRef.a;
      f.a(it, "it");
      item.setHelpFileName(it);
   }

   HtmlFileElementListener(k.b currentItemRef) {
      this.currentItemRef = currentItemRef;
   }
}
