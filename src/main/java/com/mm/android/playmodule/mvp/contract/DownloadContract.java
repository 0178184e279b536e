package com.mm.android.playmodule.mvp.contract;

/**
 * Adds startDownload on top of the whole cloud record presenter chain.
 */
public class DownloadContract
{
  public static abstract interface DownloadPresenter extends CloudRecordContract.CloudRecordPresenter
  {
    void startDownload();

    /** Shows the name of the device that is calling. */
    void showCallingDevice(String deviceName);
  }
  
  public static abstract interface DownloadView extends CloudRecordContract.CloudRecordView
  {
  }
}
