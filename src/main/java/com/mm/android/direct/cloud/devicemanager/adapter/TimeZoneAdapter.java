/*
 * List adapter that shows city time zone entries as rows of "(zone)name" and marks one selected
 * position with an icon. New rows are inflated from a pad or phone layout depending on the device
 * type, and recycled rows reuse their ViewHolder through the view tag. The selected position is
 * only stored; visible rows show a new selection once the list rebinds them.
 */
package com.mm.android.direct.cloud.devicemanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.cloud.timezone.CityZoneProvider;
import com.mm.android.direct.indonesiaaceLite.R;

import java.util.List;

public class TimeZoneAdapter extends BaseAdapter {

    private Context context;
    private List<CityZoneProvider.CityItem> items;
    /**
     * Starts at 0, so getSelectedItem returns the first item until a position is set; on an empty
     * list items.get throws IndexOutOfBoundsException.
     */
    private int selectedPosition = 0;

    public TimeZoneAdapter(Context context, List<CityZoneProvider.CityItem> items) {
        this.context = context;
        this.items = items;
    }

    public CityZoneProvider.CityItem getSelectedItem() {
        return items.get(selectedPosition);
    }

    /**
     * Not range-checked here; a position outside the list only fails later in getSelectedItem.
     */
    public void setSelectedPosition(int pos) {
        this.selectedPosition = pos;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            View view;
            // The layout is chosen only when a row is created; recycled rows keep the layout they
            // were inflated with.
            if (ProviderFactory.getDMSSCompatibleProvider().isPad()) {
                view = LayoutInflater.from(context).inflate(R.layout.device_settings_timezone_item_pad, parent, false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.device_settings_timezone_item, parent, false);
            }
            holder = new ViewHolder();

            holder.timeZoneName = (TextView) view.findViewById(R.id.time_zone_name);
            holder.selectIcon = (ImageView) view.findViewById(R.id.time_zone_select);
            view.setTag(holder);
            convertView = view;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Time zone text in brackets followed by the city name, e.g. zone "GMT+07:00" and name
        // "City" give "(GMT+07:00)City".
        holder.timeZoneName.setText("("+items.get(position).getTimeZone()+")"+items.get(position).getName());
        // Both branches set visibility because a recycled row may still show the icon from an
        // earlier position.
        if (position == selectedPosition) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder {
        TextView timeZoneName;
        ImageView selectIcon;
    }
}
