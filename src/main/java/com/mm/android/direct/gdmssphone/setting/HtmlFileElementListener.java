/*
 * SAX end-text callback for an htmlFile element: it stores the text as the help file name on the
 * item being parsed, reached through the ObjectRef that loadHelpItems shares and snapshots at each
 * item's end.
 */
package com.mm.android.direct.gdmssphone.setting;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import android.sax.EndTextElementListener;

final class HtmlFileElementListener implements EndTextElementListener {
   final Ref.ObjectRef currentItemRef;

   @Override
   public final void end(String it) {
      UniHelpListActivity.HelpListItem item = (UniHelpListActivity.HelpListItem)this.currentItemRef.element;
      Intrinsics.checkExpressionValueIsNotNull(it, "it");
      item.setHelpFileName(it);
   }

   HtmlFileElementListener(Ref.ObjectRef currentItemRef) {
      this.currentItemRef = currentItemRef;
   }
}
