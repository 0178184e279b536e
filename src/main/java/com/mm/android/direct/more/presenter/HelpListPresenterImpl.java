/*
 * Fills the help list from HelpListModel and opens the page for a chosen entry, passing the
 * entry's description and resource ID to the view.
 */
package com.mm.android.direct.more.presenter;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.more.bean.HelpItem;
import com.mm.android.direct.more.contract.HelpListContract;
import com.mm.android.direct.more.model.HelpListModel;
import com.mm.android.direct.more.model.HelpListProvider;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.List;

public class HelpListPresenterImpl<T extends HelpListContract.HelpListView, F extends HelpListProvider> extends BasePresenter<T>
        implements HelpListContract.HelpListPresenter {
    protected F model;

    public HelpListPresenterImpl(T view) {
        super(view);
        initModel();
    }

    /**
     * type is used directly as the list index and must be within the list, and repeated clicks are
     * dropped. When the OEM module needs no cloud account, entries 2 and 8 get a fixed HTML file
     * name as their description. That change stays on the item, so later clicks see it too. The
     * description goes to the view as the page address and descResId as the title, and the return
     * value is always null.
     */
    public String openHelp(int type, List<HelpItem> helpitems) {
        if (!AppUtils.isRepeatedClick()) {
        	if (!OEMMoudle.instance().isNeedCloudAccount())
        	{
        		 if (type == 2) {
        			 helpitems.get(type).setDescription("help_Device_us.html");
        		 }
        		 else if (type == 8) {
        			 helpitems.get(type).setDescription("help_FAQ_us.html");
        		 }
			}
          
            viewRef.get().openHelpPage(helpitems.get(type).getDescription(),
                    helpitems.get(type).getDescResId());
        }
        return null;
    }

    public void loadHelpList() {
        viewRef.get().showHelpList(model.getHelpItems());
    }

    protected void initModel() {
        // Runs from the constructor after super(view), so the view reference must already supply a
        // context.
        model = (F) new HelpListModel(viewRef.get().getContext2());
    }
}
