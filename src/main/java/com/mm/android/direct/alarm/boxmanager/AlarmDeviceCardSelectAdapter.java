package com.mm.android.direct.alarm.boxmanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.direct.door.devicemanager.DoorCardAdapter;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.DeviceDao2;

/**
 * Rows of the alarm boxes (type 2, stored order) with a check mark, for picking the boxes that
 * go into one device card QR code. Positions are indexes into that stored list. The rows and the
 * selection work as in {@link DoorCardAdapter}; the check mark also shows the selected state.
 */
public class AlarmDeviceCardSelectAdapter extends DoorCardAdapter {

    public AlarmDeviceCardSelectAdapter(Context context) {
        super(DeviceDao2.getInstance().getDevicesByType(2), context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.findViewById(R.id.alarm_card_check).setSelected(isSelected(position));
        return view;
    }
}
