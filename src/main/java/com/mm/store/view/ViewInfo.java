/*
 * Holds one row of the view table as ViewDao.listViews fills it: the view id and name, which
 * syncGroups reads later, plus the view's type and window count.
 */
package com.mm.store.view;

public class ViewInfo {
  private int viewId;
  private String viewName;
  private int viewType;
  private int windowCount;
  public int getViewId() {
    return viewId;
  }
  public void setViewId(int viewId) {
    this.viewId = viewId;
  }
  public void setViewName(String viewName) {
    this.viewName = viewName;
  }
  public String getViewName() {
    return viewName;
  }
  public void setWindowCount(int windowCount) {
    this.windowCount = windowCount;
  }
  public void setViewType(int viewType) {
    this.viewType = viewType;
  }
  
}
