/*
 * Adds empty-state, search, tab and sort setters to the record presenter; the cloud record view
 * adds nothing to RecordView.
 */
package com.mm.android.playmodule.mvp.contract;

public class CloudRecordContract
{
  public static abstract interface CloudRecordPresenter extends RecordContract.RecordPresenter
  {
    void setEmptyVisible(boolean visible);

	void clearSearch();

	void selectTab(int index);

	void setKeyword(String keyword);

	void setSearching(boolean searching);

	void setSortOrder(int order);
  }
  
  public static abstract interface CloudRecordView extends RecordContract.RecordView
  {
  }
}
