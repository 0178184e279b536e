/*
 * SAX end-text callback for an id element: it stores the text as the id of the item being parsed,
 * through the ObjectRef that loadHelpItems shares and snapshots at each item's end.
 */
package com.mm.android.direct.gdmssphone.setting;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import android.sax.EndTextElementListener;

final class IdElementListener implements EndTextElementListener {
   final Ref.ObjectRef currentItemRef;

   @Override
   public final void end(String it) {
      UniHelpListActivity.HelpListItem item = (UniHelpListActivity.HelpListItem)this.currentItemRef.element;
      Intrinsics.checkExpressionValueIsNotNull(it, "it");
      item.setId(it);
   }

   IdElementListener(Ref.ObjectRef currentItemRef) {
      this.currentItemRef = currentItemRef;
   }
}
