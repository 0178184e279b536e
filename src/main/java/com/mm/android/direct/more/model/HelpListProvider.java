/*
 * Supplies a list of HelpItem entries; HelpListModel builds it from XML resources.
 */
package com.mm.android.direct.more.model;

import com.mm.android.direct.more.bean.HelpItem;

import java.util.List;

public interface HelpListProvider {
    List<HelpItem> getHelpItems();
}
