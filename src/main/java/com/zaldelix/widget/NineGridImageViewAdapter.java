/*
 * Supplies the image views and the per-position data, of type T, for NineGridImageView. Subclasses
 * create a view for each position and bind an item to it. The position-only overloads look the
 * item up in the current list and forward to the typed hooks, which the grid calls during
 * setAdapter and on every layout.
 */
package com.zaldelix.widget;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * 用于加载ImageView适配器
 */
public abstract class NineGridImageViewAdapter<T> {

  public List<T> mImgDataList;

  public NineGridImageViewAdapter(List<T> dataList) {
    this.mImgDataList = dataList;
  }


  /**
   * 生成一个ImageView用于展示图片
   */
  public abstract View generateImageView(Context context,int poss);

  /**
   * 用于展示图片
   *
   * @param imageView 已经存在的ImageView
   */
  public abstract void onDisplayImage(Context context, View imageView, T t, int poss);

  public void setDataList(List<T> mImgDataList) {
    this.mImgDataList = mImgDataList;
  }

  public void onDisplayImage(Context context, View imageView, int poss) {
    onDisplayImage(context, imageView, mImgDataList.get(poss), poss);
  }
  public void setLayoutParam (Context context, View imageView, T t, int poss) {

  }


  public void setLayoutParam(Context context, View imageView, int poss) {
    setLayoutParam(context, imageView, mImgDataList.get(poss), poss);
  }

  /**
   * A null list counts as empty, so NineGridImageView.setAdapter ignores the adapter.
   */
  public int getCount() {
    return mImgDataList == null ? 0 : mImgDataList.size();
  }

  public T getItem(int pos) {
    return mImgDataList == null ? null : mImgDataList.get(pos);
  }

}
