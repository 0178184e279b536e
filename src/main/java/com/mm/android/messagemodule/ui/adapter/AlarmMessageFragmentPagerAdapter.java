package com.mm.android.messagemodule.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.mm.android.messagemodule.ui.activity.AlarmMessageFragment;
import com.mm.android.messagemodule.ui.widget.MessageDateView;

import java.util.Date;
import java.util.List;

/**
 * One AlarmMessageFragment per day of the date strip (MessageDateView.buildDays order) for one
 * device channel or accessory. Pages are built anew whenever the days change.
 */
public class AlarmMessageFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private final String childId;
    private final String deviceId;
    private final String deviceType;
    private final String channelName;
    private List<Date> days = MessageDateView.buildDays();
    private Fragment currentFragment;

    /**
     * childId and deviceId are the screen's "childId" (channel or accessory) and "deviceId" extras,
     * in that order (AlarmMessageActivity passes them so); each page gets them under the same keys.
     */
    public AlarmMessageFragmentPagerAdapter(FragmentManager fm, String childId, String deviceId, String deviceType, String channelName) {
        super(fm);
        this.childId = childId;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.channelName = channelName;
    }

    /** The day about to be shown; when it is not one of the pages' days, the days are rebuilt. */
    public void setDate(Date date) {
        if (!days.contains(date)) {
            days = MessageDateView.buildDays();
            notifyDataSetChanged();
        }
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public Fragment getItem(int position) {
        return AlarmMessageFragment.newInstance(days.get(position), childId, deviceId, deviceType, channelName);
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentFragment = (Fragment) object;
    }
}
