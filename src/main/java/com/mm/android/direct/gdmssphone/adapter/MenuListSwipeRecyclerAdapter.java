/*
 * Feeds a RecyclerView of menu rows from a list of MenuItem objects and highlights one row chosen
 * by position. The RecyclerView callbacks are routed to createItemViewHolder and
 * bindItemViewHolder. Each bind picks one of two row layouts, depending on whether the DMSS
 * compatible provider reports compatibility. setSelectedPosition records the position used for the
 * highlight and the matching item id returned by getSelectedId. Neither it nor setSelectedId
 * redraws rows, while setItems does.
 */
package com.mm.android.direct.gdmssphone.adapter;

import android.content.Context;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.gdmssphone.model.MenuItem;
import com.mm.android.direct.indonesiaaceLite.R;

import java.util.List;

public class MenuListSwipeRecyclerAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<MenuItem> items;
    private int selectedId;
    /**
     * Both selection fields default to 0, so the first row shows as selected until
     * setSelectedPosition is called.
     */
    private int selectedPosition;

    public MenuListSwipeRecyclerAdapter(List<MenuItem> items, Context context) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public int getSelectedId() {
        return this.selectedId;
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(this.inflater.inflate(R.layout.slidingmenu_menu_child_item, parent, false));
    }

    /**
     * Position -1 clears the selection and stores id -1. Any other value must be a valid index
     * into items, since the id is read from that item.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        if (position == -1) {
            setSelectedId(-1);
        } else {
            setSelectedId(this.items.get(position).getId());
        }
    }

    @RequiresApi(api = 17)
    public void bindItemViewHolder(ViewHolder holder, int position) {
        ViewGroup.LayoutParams layoutParams = holder.itemLayout.getLayoutParams();
        RelativeLayout.LayoutParams iconViewLayoutParams = (RelativeLayout.LayoutParams) holder.iconView.getLayoutParams();
        int defaultBgColor;
        // In compatible mode the name is hidden and rows are 70 dp tall. The other mode shows the
        // name at 50 dp and swaps rule 13 for ALIGN_PARENT_LEFT. That swap uses removeRule, which
        // needs API 17.
        if (ProviderFactory.getDMSSCompatibleProvider().isCompatible()) {
            holder.nameView.setVisibility(View.GONE);
            defaultBgColor = R.color.common_blue_bg;
            layoutParams.height = AppUtils.dpToPx(this.context, 70.0f);
            iconViewLayoutParams.addRule(13);
        } else {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(this.items.get(position).getName());
            defaultBgColor = R.color.menu_item_selected_bg;
            layoutParams.height = AppUtils.dpToPx(this.context, 50.0f);
            iconViewLayoutParams.removeRule(13);
            iconViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        holder.iconView.setLayoutParams(iconViewLayoutParams);
        holder.itemLayout.setLayoutParams(layoutParams);
        // The normal icon is set on every bind before the selection check, so a recycled holder
        // that showed a selected icon reverts to the plain one.
        holder.iconView.setImageResource(this.items.get(position).getIconRes());
        if (this.selectedPosition == position) {
            holder.itemLayout.setBackgroundResource(defaultBgColor);
            holder.iconView.setSelected(true);
            // selectedIconView is hidden in both branches. Only the background, the selected state
            // and, in compatible mode, the icon image mark the selection.
            holder.selectedIconView.setVisibility(View.GONE);
            if (ProviderFactory.getDMSSCompatibleProvider().isCompatible()) {
                holder.iconView.setImageResource(this.items.get(position).getSelectedIconRes());
            }
        } else {
            holder.itemLayout.setBackgroundResource(R.color.transparent);
            holder.iconView.setSelected(false);
            holder.selectedIconView.setVisibility(View.GONE);
        }
    }

    public void setItems(List<MenuItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return this.items == null ? 0 : this.items.size();
    }

    @RequiresApi(api = 17)
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ViewHolder) holder, position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView iconView;
        public ImageView selectedIconView;
        public View itemLayout;

        /**
         * Looks up the row's child views once per holder, so binding does no view searches.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.menu_child_name);
            this.iconView = (ImageView) itemView.findViewById(R.id.menu_child_icon);
            this.itemLayout = itemView.findViewById(R.id.slidemenu_menu_child_item_layout);
            this.selectedIconView = (ImageView) itemView.findViewById(R.id.menu_child_selected_icon);
        }
    }
}
