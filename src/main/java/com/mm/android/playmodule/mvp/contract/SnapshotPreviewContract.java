/*
 * Snapshot preview contract. The presenter, which extends MvpView, receives bitmap, title, time,
 * selection and paging updates, and the view adds nothing to LifecycleListener.
 */
package com.mm.android.playmodule.mvp.contract;

import android.graphics.Bitmap;
import android.util.Pair;

import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.mvp.LifecycleListener;
import com.mm.android.mobilecommon.mvp.MvpView;

import java.util.ArrayList;

public class SnapshotPreviewContract
{
  public static abstract interface SnapshotPreviewPresenter extends MvpView
  {
    void showBitmap(Bitmap bitmap);

	void setSelectAll(boolean selectAll);

	/**
	 * Takes a start and an end date, plus a list of start/end NET_TIME pairs.
	 */
	void setTimeRanges(NET_TIME startDate, NET_TIME endDate,
			ArrayList<Pair<NET_TIME, NET_TIME>> timeRanges);

	void setEditMode(boolean editMode);

	void showTitle(String title);

	/**
	 * Takes an index out of a total, with a path.
	 */
	void setSnapshotInfo(int index, int total, String path);

	void setSnapshotTime(NET_TIME time);

	void setItemChecked(boolean checked, int position);

	void showImage(Bitmap bitmap, boolean showActions);

	void showPageIndex(int page);
  }
  
  public static abstract interface SnapshotPreviewView extends LifecycleListener
  {
  }
}
