package com.mm.android.direct.gdmssphone.setting;

import a.c.b.f;
import a.c.b.k;

import android.sax.EndTextElementListener;

/**
 * Stores the text of an <id> element into the item currently being parsed.
 */
final class IdElementListener implements EndTextElementListener {
   final k.b currentItemRef;

   @Override
   public final void end(String it) {
      UniHelpListActivity.HelpListItem item = (UniHelpListActivity.HelpListItem)this.currentItemRef.a;
      f.a(it, "it");
      item.setId(it);
   }

   IdElementListener(k.b currentItemRef) {
      this.currentItemRef = currentItemRef;
   }
}
