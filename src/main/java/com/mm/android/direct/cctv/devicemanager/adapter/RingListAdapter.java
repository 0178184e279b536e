/*
 * Binds RingsInfo rows whose checked flags live on the items themselves. setData swaps in the
 * list, and a row tap rewrites the flag on every item so that only the tapped object stays
 * checked, then redraws all rows. The play button passes the row's ring index to
 * RingSoundPresenterImpl.testRing and does not change the selection.
 */
package com.mm.android.direct.cctv.devicemanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cloud.bean.RingsInfo;
import com.mm.android.direct.cctv.devicemanager.presenter.RingSoundPresenterImpl;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.base.adapter.ViewHolderAdapter;
import com.mm.android.mobilecommon.viewholder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The ringtones of a bell, one checked at a time: a tap on a row checks it (and unchecks the
 * others), the play button tries the ringtone through the presenter.
 */
public class RingListAdapter extends ViewHolderAdapter<RingsInfo> {

    private final RingSoundPresenterImpl presenter;

    public RingListAdapter(Context context, int resource, RingSoundPresenterImpl presenter) {
        super(resource, new ArrayList<RingsInfo>(), context);
        this.presenter = presenter;
    }

    public void setData(List<RingsInfo> data) {
        // A null list is replaced by an empty one, so the tap loop never sees null. The caller's
        // list is kept by reference, not copied.
        this.items = data == null ? new ArrayList<RingsInfo>() : data;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so the caller can read the checked flags the taps left.
     */
    public List<RingsInfo> getData() {
        return items;
    }

    @Override
    public void convert(ViewHolder holder, final RingsInfo ring, int position, ViewGroup parent) {
        ((TextView) holder.findView(R.id.device_function_ring_item_name)).setText(ring.getName());
        // INVISIBLE rather than GONE keeps the check mark's space in unchecked rows.
        holder.findView(R.id.device_function_ring_item_check).setVisibility(ring.isChecked() ? View.VISIBLE : View.INVISIBLE);
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (RingsInfo r : items) {
                    // The comparison is by reference: the tapped object is the only one checked,
                    // even if another item has equal contents.
                    r.setChecked(r == ring);
                }
                // All rows are redrawn because other rows' check marks may have changed too.
                notifyDataSetChanged();
            }
        });
        holder.findView(R.id.device_function_ring_item_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null presenter the play button does nothing.
                if (presenter != null) {
                    // Sends the ring's own index field, not its position in the list.
                    presenter.testRing(ring.getIndex());
                }
            }
        });
    }
}
