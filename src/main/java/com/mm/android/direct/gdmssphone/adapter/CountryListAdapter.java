/*
 * Binds rows of a country list whose items are string maps. The "name" entry is the row text, and
 * a "value" of "title" turns the row into a header. A check image appears on the row whose name
 * equals the string given to setSelectedValue. setItems replaces the data and redraws, and convert
 * restyles each recycled row from scratch.
 */
package com.mm.android.direct.gdmssphone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.base.adapter.ItemViewHolder;
import com.mm.android.mobilecommon.base.adapter.ListAdapter2;

import java.util.List;
import java.util.Map;

public class CountryListAdapter extends ListAdapter2<Map<String, String>> {
    private Context context;
    /**
     * Starts empty so the equals call in convert has a receiver before any selection is set.
     * setSelectedValue does not redraw rows by itself.
     */
    private String selectedValue = "";

    public CountryListAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.context = context;
    }

    @Override
    public void convert(ItemViewHolder holder, Map<String, String> country, int index, ViewGroup parent) {
        RelativeLayout child = (RelativeLayout) holder.getView(R.id.country_item_layout);
        TextView nameText = (TextView) holder.getView(R.id.country_name);
        ImageView selectIamge = (ImageView) holder.getView(R.id.country_select_image);
        // Reads the row from the held list by index, not from the country argument. Each item is
        // expected to carry both a "name" and a "value" key.
        nameText.setText((CharSequence) ((Map) getItems().get(index)).get("name"));
        if (((String) ((Map) getItems().get(index)).get("value")).equals("title")) {
            nameText.setEnabled(false);
            child.setBackgroundResource(R.drawable.menu_country_list_bg);
            RelativeLayout.LayoutParams childLayoutParams = (RelativeLayout.LayoutParams) child.getLayoutParams();
            childLayoutParams.setMargins(0, 0, 0, 0);
            childLayoutParams.height = AppUtils.dpToPx(this.context, 30.0f);
            child.setLayoutParams(childLayoutParams);
        } else {
            nameText.setEnabled(true);
            // Both branches set background, margins and height, so a recycled row never keeps the
            // other kind's styling. Margins are raw pixels, while heights go through dpToPx, for
            // example 36 dp for a normal row and 30 dp for a header.
            child.setBackgroundResource(0);
            RelativeLayout.LayoutParams childLayoutParams = (RelativeLayout.LayoutParams) child.getLayoutParams();
            childLayoutParams.setMargins(32, 0, 0, 0);
            childLayoutParams.height = AppUtils.dpToPx(this.context, 36.0f);
            child.setLayoutParams(childLayoutParams);
        }
        if (this.selectedValue.equals(((Map) getItems().get(index)).get("name"))) {
            selectIamge.setVisibility(View.VISIBLE);
        } else {
            selectIamge.setVisibility(View.GONE);
        }
    }

    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
    }

    @Override
    public void setItems(List<Map<String, String>> items) {
        // A null list empties the currently held list in place instead of storing null. A non-null
        // list is held by reference, so later changes to it show after the next notify.
        if (items == null) {
            this.items.clear();
        } else {
            this.items = items;
        }
        notifyDataSetChanged();
    }
}
