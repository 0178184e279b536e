// SKELETON
package com.handmark.pulltorefresh.library;

public class PullToRefreshBase {
}
