// Stand-in for Chris Banes' Android-PullToRefresh library (com.handmark.pulltorefresh.library, not
// served by Maven Central): the labels of the header / footer shown while pulling or refreshing.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    /** The text shown while the view is being pulled. */
    void setPullLabel(CharSequence pullLabel);
}
