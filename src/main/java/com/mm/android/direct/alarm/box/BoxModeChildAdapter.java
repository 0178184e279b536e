/*
 * Lists the alarm parts of one scene, one row per part with its name and a switch image whose
 * selected state shows whether the part is enabled in that scene. Tapping the switch flips it and
 * writes the new mode state back into the same AlarmPart object from the list given to setItems.
 * Because the adapter keeps that list itself, BoxModeFragment.getItems and BoxModeSettingActivity
 * see the toggles without any copying.
 */
package com.mm.android.direct.alarm.box;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.device.AlarmPart;
import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.indonesiaaceLite.R;

import java.util.ArrayList;

public class BoxModeChildAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    Context context;
    /**
     * Never null after setItems, but setItems must run before the list view asks for getCount.
     */
    ArrayList<AlarmPart> items;
    /**
     * Scene whose enable bit the switches show and change.
     */
    AlarmBoxHelper.AlarmScene mode;

    public BoxModeChildAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public ArrayList<AlarmPart> getItems() {
        return items;
    }

    public void setItems(ArrayList<AlarmPart> items, AlarmBoxHelper.AlarmScene mode) {
        this.items = items;
        // A null list becomes an empty one, so getCount then returns 0.
        if (this.items == null) {
            this.items = new ArrayList<AlarmPart>();
        }
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, and getItemId always 0; rows read their part from items by position
        // instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    static class ViewHolder {
        ImageView icon;
        TextView desc;
        ImageView arrow;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            // Tablets use a separate row layout.
            if (ProviderFactory.getDMSSCompatibleProvider().isPad()) {
                view = inflater.inflate(R.layout.device_item_pad, null);
            } else {
                view = inflater.inflate(R.layout.device_item, null);
            }
            holder.icon = (ImageView) view.findViewById(R.id.device_icon);
            holder.desc = (TextView) view.findViewById(R.id.device_item_desc);
            holder.arrow = (ImageView) view.findViewById(R.id.device_arrow);

            // On tablets the switch gets a fixed 52 x 32 dp size, on phones it wraps its content;
            // both use the same right margin.
            if (ProviderFactory.getDMSSCompatibleProvider().isPad()) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.arrow.getLayoutParams();
                params.width = AppUtils.dp(context, 52.0f);
                params.height = AppUtils.dp(context, 32.0f);
                params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.control_view_padding);
                holder.arrow.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.arrow.getLayoutParams();
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.control_view_padding);
                holder.arrow.setLayoutParams(params);
            }
            // The holder rides on the row's tag so recycled rows skip the findViewById lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Every call rebinds text, switch state and click handler, since a recycled row may have
        // shown another part.
        holder.desc.setText(items.get(position).getName());
        holder.arrow.setImageResource(R.drawable.common_body_switch);
        holder.arrow.setSelected(AlarmBoxHelper.isModeEnabledForPart(mode, items.get(position)));
        holder.icon.setVisibility(View.GONE);
        final ViewHolder holder2 = holder;
        // A new handler is set on each bind so it captures the row's current position, not the one
        // the view was first made for.
        holder.arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the switch first, then reads the new state back, so the mask written to
                // the part always matches what is shown.
                holder2.arrow.setSelected(!holder2.arrow.isSelected());
                boolean enabled = holder2.arrow.isSelected();
                // Only the in-memory part changes; BoxModeSettingActivity copies it into its state
                // map on the next click.
                items.get(position).setModeState(AlarmBoxHelper.updateModeMask(mode, items.get(position), enabled));
            }
        });
        return view;
    }
}
