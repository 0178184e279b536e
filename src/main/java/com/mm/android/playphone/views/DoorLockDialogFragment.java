/*
 * Shows a small untitled dialog for choosing which of two door locks to open. Each lock passes
 * index 0 or 1 to the DoorPreviewPresenter, and the dialog then closes itself. The presenter must
 * be set with setListener before the dialog is shown. The buttons are bound only in onViewCreated,
 * after onCreateView has inflated the layout.
 */
package com.mm.android.playphone.views;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.playmodule.PlayResource;
import com.mm.android.playmodule.presenter.DoorPreviewPresenter;

public class DoorLockDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    DoorPreviewPresenter listener;
    ImageView lock1Button;
    ImageView lock2Button;

    private void initViews(View view) {
        lock1Button = (ImageView) view.findViewById(PlayResource.Ids.lock1);
        lock2Button = (ImageView) view.findViewById(PlayResource.Ids.lock2);

        lock1Button.setOnClickListener(this);
        lock2Button.setOnClickListener(this);
    }

    public void setListener(DoorPreviewPresenter listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == PlayResource.Ids.lock1) {
            listener.openDoor(0);
        } else if (id == PlayResource.Ids.lock2) {
            listener.openDoor(1);
        }
        // The dialog closes right after the open request, so one showing opens at most one lock.
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment adds the returned view to the dialog
        // itself.
        View view = inflater.inflate(PlayResource.Layouts.play_door_lock_select, container, false);
        // A window feature must be requested before the dialog's content is set, which is why the
        // title is removed here, during view creation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
        // is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }
}
