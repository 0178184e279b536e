package com.mm.android.direct.cctv.devicemanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cloud.db.entity.SharedAccountEntity;
import com.mm.android.direct.indonesiaaceLite.R;

import java.util.ArrayList;
import java.util.List;

/** The accounts a device is shared with, each with a button to stop sharing. */
public class ShareListAdapter extends BaseAdapter {

    /** Receives the stop-sharing taps. */
    public interface ActionListener {
        void onCancelShareClick(SharedAccountEntity account);
    }

    private final LayoutInflater inflater;
    private final int resource;
    private final ActionListener listener;
    private List<SharedAccountEntity> data = new ArrayList<>();

    public ShareListAdapter(Context context, int resource, ActionListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.resource = resource;
        this.listener = listener;
    }

    public void setData(List<SharedAccountEntity> data) {
        this.data = data == null ? new ArrayList<SharedAccountEntity>() : data;
        notifyDataSetChanged();
    }

    public List<SharedAccountEntity> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public SharedAccountEntity getItem(int position) {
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
        final SharedAccountEntity account = data.get(position);
        ((TextView) convertView.findViewById(R.id.share_item_account)).setText(account.getToAccount());
        convertView.findViewById(R.id.share_item_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelShareClick(account);
                }
            }
        });
        return convertView;
    }
}
