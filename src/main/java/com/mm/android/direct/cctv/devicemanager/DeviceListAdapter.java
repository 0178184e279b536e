/*
 * Backs a list view of DeviceItem rows, showing each item's name and a select marker on at most
 * one row. The given list is stored, not copied, so outside changes to it show on the next redraw.
 * toggleSelection records the chosen position and calls notifyDataSetChanged, so getView runs
 * again and moves the marker.
 */
package com.mm.android.direct.cctv.devicemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.indonesiaaceLite.R;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List<DeviceItem> items;

    /**
     * -1 means no row is selected; any other value is a list position that getView compares with
     * each row.
     */
    private int selectedPosition = -1;

    public DeviceListAdapter(Context context,List<DeviceItem> items){
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    // Selecting the already selected position clears the selection.
    public void toggleSelection(int selection){
        // Example: with 2 selected, toggling 2 gives -1 and toggling 3 gives 3.
        if(selectedPosition == selection){
            selectedPosition = -1;
        }else{
            selectedPosition = selection;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are just positions, so they change if items move.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so the view lookups run only
        // when a row is first inflated.
        if(view == null){
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.device_online_item,null);
            holder.nameView = (TextView) view.findViewById(R.id.device_name);
            holder.selectView = (ImageView) view.findViewById(R.id.device_select);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        DeviceItem deviceItem = items.get(i);
        holder.nameView.setText(deviceItem.getName());
        // The marker is set both ways because a recycled row may still show it from another
        // position.
        if(i == selectedPosition){
            holder.selectView.setVisibility(View.VISIBLE);
        }else{
            holder.selectView.setVisibility(View.GONE);
        }
        return view;
    }

    static class ViewHolder {

        TextView nameView;

        ImageView selectView;
    }
}
