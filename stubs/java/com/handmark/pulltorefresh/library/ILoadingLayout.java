/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), written from
 * the app's calls: the loading-layout proxy with the one member the app calls.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);
}
