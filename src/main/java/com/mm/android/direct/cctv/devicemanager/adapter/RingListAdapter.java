package com.mm.android.direct.cctv.devicemanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.bean.RingsInfo;
import com.mm.android.direct.cctv.devicemanager.presenter.RingSoundPresenterImpl;
import com.mm.android.direct.indonesiaaceLite.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The ringtones of a bell, one checked at a time: a tap on a row checks it (and unchecks the
 * others), the play button tries the ringtone through the presenter.
 */
public class RingListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final int resource;
    private final RingSoundPresenterImpl presenter;
    private List<RingsInfo> data = new ArrayList<>();

    public RingListAdapter(Context context, int resource, RingSoundPresenterImpl presenter) {
        this.inflater = LayoutInflater.from(context);
        this.resource = resource;
        this.presenter = presenter;
    }

    public void setData(List<RingsInfo> data) {
        this.data = data == null ? new ArrayList<RingsInfo>() : data;
        notifyDataSetChanged();
    }

    public List<RingsInfo> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public RingsInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(resource, parent, false);
        }
        final RingsInfo ring = data.get(position);
        TextView nameView = (TextView) convertView.findViewById(R.id.device_function_ring_item_name);
        ImageView checkView = (ImageView) convertView.findViewById(R.id.device_function_ring_item_check);
        View playView = convertView.findViewById(R.id.device_function_ring_item_play);
        nameView.setText(ring.getName());
        checkView.setVisibility(ring.isChecked() ? View.VISIBLE : View.INVISIBLE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (RingsInfo r : data) {
                    r.setChecked(r == ring);
                }
                notifyDataSetChanged();
            }
        });
        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.testRing(ring.getIndex());
                }
            }
        });
        return convertView;
    }
}
