/*
 * Builds its whole layout in code: a dimmed full-screen root holding a white bottom panel with a
 * calendar and a cancel row. The arguments bundle from newInstance supplies the day to open on,
 * and the listener set through setOnDateSelectedListener receives the picked day at midnight.
 * Every way out, whether a picked day, cancel or a tap on the dim area, goes through close, which
 * removes the fragment from its manager.
 */
package com.mm.android.direct.cloud.storage;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.direct.indonesiaaceLite.R;

import java.util.Calendar;

/**
 * Day picker laid over the record list: a month calendar opened on the day the list shows
 * (argument "calendar"), limited to today. Picking a day reports it and closes the picker; a tap
 * outside the calendar or on cancel closes it without a change.
 */
public class RecordCalendarFragment extends Fragment {

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar selected);
    }

    private OnDateSelectedListener listener;
    private CalendarView calendarView;

    public static RecordCalendarFragment newInstance(Bundle args) {
        RecordCalendarFragment fragment = new RecordCalendarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        // Semi-transparent black with bottom gravity, so the panel sits at the foot of the screen
        // over the dimmed list.
        root.setBackgroundColor(0x99000000);
        root.setGravity(Gravity.BOTTOM);
        // Clickable so a tap on the dim area closes the picker instead of reaching the list
        // underneath.
        root.setClickable(true);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        LinearLayout panel = new LinearLayout(getActivity());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // The panel swallows its own taps; without this a tap on its padding would reach the root
        // and close the picker.
        panel.setClickable(true);

        calendarView = new CalendarView(getActivity());
        Calendar today = Calendar.getInstance();
        // Days after today cannot be chosen; a shown day that lies after today is ignored and the
        // calendar opens on its default date.
        calendarView.setMaxDate(today.getTimeInMillis());
        Calendar shown = getShownDay();
        if (shown != null && !shown.after(today)) {
            calendarView.setDate(shown.getTimeInMillis(), false, true);
        }
        // Registered after setDate, so opening on the shown day does not itself report a
        // selection.
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                Calendar selected = Calendar.getInstance();
                // month is the calendar's zero-based month, as Calendar.set expects; the time is
                // cut to midnight, e.g. a tap on the 5th gives that day at 00:00:00.000. With no
                // listener set, the picker still closes.
                selected.set(year, month, dayOfMonth, 0, 0, 0);
                selected.set(Calendar.MILLISECOND, 0);
                if (listener != null) {
                    listener.onDateSelected(selected);
                }
                close();
            }
        });
        panel.addView(calendarView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancel = new TextView(getActivity());
        cancel.setText(R.string.common_cancel);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(0, 24, 0, 24);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        panel.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        root.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private Calendar getShownDay() {
        Bundle args = getArguments();
        if (args != null && args.getSerializable("calendar") instanceof Calendar) {
            return (Calendar) args.getSerializable("calendar");
        }
        return null;
    }

    /**
     * Guarded so a close after the fragment was detached or already removed does nothing;
     * commitAllowingStateLoss lets it close even after the activity saved its state.
     */
    private void close() {
        if (getFragmentManager() != null && isAdded()) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
