package com.zaldelix.widget;

/**
 * A callback interface that ObservableScrollView and ObservableListView uses.
 *
 */
public interface ObservableScrollViewCallbacks {
  /**
   * Called when the ListView's or ScrollView's scroll position is changed.
   *
   * @param scrollY scrollY
   * @param firstScroll whether it's the first scroll after touching down
   * @param dragging whether the view is dragging or not
   */
  //是否拖拽或者是否第一次滑动
  void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging, ScrollState scrollState);

  /**
   * Called when the ListView's or ScrollView's touch event is in the down action.
   */
  void onDownMotionEvent();

  /**
   * Called when the ListView's or ScrollView's touch event is in the up or cancel action.
   */
  void onUpOrCancelMotionEvent(ScrollState scrollState);
}
