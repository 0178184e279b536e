/*
 * Keeps its own copy of the parts and one layoutType for every cell; changing either redraws all
 * cells. getItemViewType returns the layout type, so after a switch the RecyclerView does not
 * reuse holders built for the other layout, and onCreateViewHolder inflates the matching item.
 * Each bind sets the icon, name and one state text. It also gives the cell a click handler that
 * reports the bound part to the listener, if one is set.
 */
package com.mm.android.direct.alarm.box;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.AlarmPart;

import java.util.ArrayList;
import java.util.List;

/**
 * Parts of an alarm box shown as grid cells (layout type 0) or list rows (layout type 1): type
 * icon, name and state (offline, low battery, enabled or not).
 */
public class AlarmPartAdapter extends RecyclerView.Adapter<AlarmPartAdapter.PartHolder> {

    /**
     * Receives the AlarmPart bound to the tapped cell.
     */
    public interface OnPartClickListener {
        void onPartClick(AlarmPart part);
    }

    private final Context context;
    private final LayoutInflater inflater;
    private final List<AlarmPart> parts = new ArrayList<>();
    /** 0 grid, 1 list */
    private int layoutType;
    /**
     * May be null or set later. Click handlers read it at click time, so setting it needs no
     * rebind.
     */
    private OnPartClickListener listener;

    public AlarmPartAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
        // Rebinds every cell so each one takes the new layout.
        notifyDataSetChanged();
    }

    public void setOnPartClickListener(OnPartClickListener listener) {
        this.listener = listener;
    }

    /** The list is copied, so the caller may keep rebuilding its own. */
    public void setData(List<AlarmPart> data) {
        parts.clear();
        if (data != null) {
            parts.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public PartHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any value other than 1 gives the grid item, so the default 0 means grid.
        View view = inflater.inflate(layoutType == 1 ? R.layout.alarm_part_list_item : R.layout.alarm_part_grid_item,
                parent, false);
        return new PartHolder(view);
    }

    @Override
    public void onBindViewHolder(PartHolder holder, int position) {
        final AlarmPart part = parts.get(position);
        holder.icon.setImageResource(iconOf(part.getType()));
        holder.name.setText(part.getName());
        // States have a priority order: offline first, then low battery, then enabled or disabled.
        // A part that is both offline and low on battery shows offline.
        int stateRes;
        if (!part.isOnline()) {
            stateRes = R.string.alarm_part_state_offline;
        } else if (part.isLowPower()) {
            stateRes = R.string.alarm_part_state_low_power;
        } else if (part.isEnabled()) {
            stateRes = R.string.alarm_part_state_enabled;
        } else {
            stateRes = R.string.alarm_part_state_disabled;
        }
        holder.state.setText(stateRes);
        // The icon is selected only for a part that is online and enabled. An online, enabled part
        // with low battery is still selected while its text says low battery.
        holder.icon.setSelected(part.isOnline() && part.isEnabled());
        // A new listener on every bind captures this part, so a recycled holder reports the part
        // it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPartClick(part);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return parts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type. It changes only through setLayoutType, which keeps
        // holders of one layout from being reused for the other.
        return layoutType;
    }

    /** Part type as the box reports it: 0 infrared, 3 remote, 4 door contact, 5 siren, 8 smart lock, 9 wired zone. */
    private static int iconOf(int type) {
        switch (type) {
            case 3:
                return R.drawable.alarm_part_remote;
            case 4:
                return R.drawable.alarm_part_magnetometer;
            case 5:
                return R.drawable.alarm_part_siren;
            case 8:
                return R.drawable.alarm_part_smartlock;
            case 9:
                return R.drawable.alarm_part_zone;
            default:
                // Infrared (0) and every type not listed above share the detector icon.
                return R.drawable.alarm_part_detector;
        }
    }

    /**
     * Finds its three views once, at inflation. Both item layouts need these ids.
     */
    static class PartHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView state;

        PartHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.alarm_part_icon);
            name = (TextView) itemView.findViewById(R.id.alarm_part_name);
            state = (TextView) itemView.findViewById(R.id.alarm_part_state);
        }
    }
}
