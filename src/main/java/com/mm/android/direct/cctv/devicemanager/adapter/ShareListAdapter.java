/*
 * Binds one row per SharedAccountEntity, showing the target account. The row's cancel button
 * reports the bound entity to an optional ActionListener, which decides what stopping the share
 * means.
 */
package com.mm.android.direct.cctv.devicemanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cloud.db.entity.SharedAccountEntity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.base.adapter.ViewHolderAdapter;
import com.mm.android.mobilecommon.viewholder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/** The accounts a device is shared with, each with a button to stop sharing. */
public class ShareListAdapter extends ViewHolderAdapter<SharedAccountEntity> {

    /** Receives the stop-sharing taps. */
    public interface ActionListener {
        /**
         * Receives the exact entity bound to the tapped row.
         */
        void onCancelShareClick(SharedAccountEntity account);
    }

    private final ActionListener listener;

    public ShareListAdapter(Context context, int resource, ActionListener listener) {
        super(resource, new ArrayList<SharedAccountEntity>(), context);
        this.listener = listener;
    }

    public void setData(List<SharedAccountEntity> data) {
        // A null list is replaced by an empty one. The given list is kept by reference, so the
        // caller should pass a list it will not change later.
        this.items = data == null ? new ArrayList<SharedAccountEntity>() : data;
        notifyDataSetChanged();
    }

    public List<SharedAccountEntity> getData() {
        return items;
    }

    @Override
    public void convert(ViewHolder holder, final SharedAccountEntity account, int position, ViewGroup parent) {
        ((TextView) holder.findView(R.id.share_item_account)).setText(account.getToAccount());
        // The listener is set again on every bind, so a recycled row reports the account it
        // currently shows.
        holder.findView(R.id.share_item_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the cancel tap is ignored.
                if (listener != null) {
                    listener.onCancelShareClick(account);
                }
            }
        });
    }
}
