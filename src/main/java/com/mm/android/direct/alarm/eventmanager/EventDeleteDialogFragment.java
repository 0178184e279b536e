/*
 * A full-window dialog fragment with a transparent background that reports two clicks through
 * EventDeleteListener. The delete control calls onDelete, and the dialog layout's own area calls
 * onCancel. If no listener is set, clicks do nothing. No click here dismisses the dialog.
 */
package com.mm.android.direct.alarm.eventmanager;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.direct.indonesiaaceLite.R;

public class EventDeleteDialogFragment extends DialogFragment implements View.OnClickListener{
    
    private View deleteView;
    private View dialogView;
    private EventDeleteListener listener;
    
    private void bindViews(View view){
        deleteView = view.findViewById(R.id.alarm_delete);
        dialogView = view.findViewById(R.id.alarm_eventmessage_dialog);
        deleteView.setOnClickListener(this);
        dialogView.setOnClickListener(this);
    }

    /**
     * Can be set at any time before a click, and null is allowed; onClick checks for null before
     * each call.
     */
    public void setEventDeleteListener(EventDeleteListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch(id){
            case R.id.alarm_eventmessage_dialog:
                if(listener != null){
                    listener.onCancel();
                }
                break;
            case R.id.alarm_delete:
                if(listener != null){
                    listener.onDelete();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A full-screen, title-less theme, so the layout covers the whole window.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background lets only the inflated layout show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View v = inflater.inflate(R.layout.alarm_eventmessage_dialogfragment, null);
        bindViews(v);
        return v;
    }

}
