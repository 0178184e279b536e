/*
 * Declares the calls a preview screen offers beyond BaseView: starting and stopping PTZ, stream
 * and stream-type changes, window selection, closing, zoom and enabling, play speed, recording
 * time and status, and per-window info bundles. Most methods take a window index that names the
 * play window they apply to.
 */
package com.mm.android.direct.cctv.preview;

import android.os.Bundle;

import com.mm.android.direct.cctv.base.BaseView;
import com.mm.uc.IWindowListener;

public interface PreviewView extends BaseView {
	public void startPtz(IWindowListener.Direction direction);
	public boolean canMovePtz(int windowIndex, IWindowListener.Direction direction);
	public void onStreamChanged(int windowIndex, int streamType, int duration);
	public boolean switchStream(int windowIndex, int streamType);
	public void onStreamTypeChanged(int windowIndex, int streamType);
	public void stopPtz(IWindowListener.Direction direction);
	public void onWindowSelected(int windowIndex);
	public void updatePlaySpeed(int windowIndex, int microSecond, int delaySecond, int speed);
	public void updateRecordTime(int windowIndex, int startTime, int recordTime);
	public void refreshView();
	public void resetView();
	public void updateStatus(int status);
	public void onZoom(int windowIndex, IWindowListener.ZoomType zoomType);
	public void setWindowEnabled(boolean enabled, int windowIndex);
	public void onWindowClosed(int windowIndex);
	public void updateRecordStatus(int status);
	public void checkRecord(long beginDate);
	public void updateStartTime(long startTime);
	public void updateWindowInfo(int windowIndex, Bundle bundle);
}
