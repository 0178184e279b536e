/*
 * Binds HelpItem entries to help list rows: the title comes from getTitle and the description text
 * from the string resource getDescResId. Every row shows the arrow and hides the icon, and the
 * divider under the last row is hidden.
 */
package com.mm.android.direct.more.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.direct.more.bean.HelpItem;
import com.mm.android.mobilecommon.base.adapter.ItemViewHolder;
import com.mm.android.mobilecommon.base.adapter.ListAdapter2;

public class HelpItemAdapter extends ListAdapter2<HelpItem> {
    /**
     * Kept to resolve each item's description resource ID into text.
     */
    private Context context;

    public HelpItemAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.context = context;
    }

    @Override
    public void convert(ItemViewHolder viewHelper, HelpItem item, int position, ViewGroup parent) {
        TextView menu_item = (TextView) viewHelper.getView(R.id.device_item_id);
        TextView desc_item = (TextView) viewHelper.getView(R.id.device_item_desc);
        ImageView image = (ImageView) viewHelper.getView(R.id.device_icon);
        ImageView arrow = (ImageView) viewHelper.getView(R.id.device_arrow);
        View view = viewHelper.getView(R.id.line);
        // Rows are recycled, so background, text colour (-1 is opaque white) and visibilities are
        // set on every bind rather than kept from a previous row.
        viewHelper.getConvertView().setBackgroundResource(R.color.colour_title_background_n);
        desc_item.setTextColor(-1);
        // With 3 items, position 2 is the last and loses its divider; positions 0 and 1 keep it.
        if (position == this.getCount() -1) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        String description = context.getString(item.getDescResId());
        menu_item.setText(item.getTitle());
        desc_item.setText(description);
        image.setVisibility(View.GONE);
        arrow.setVisibility(View.VISIBLE);
    }

}
