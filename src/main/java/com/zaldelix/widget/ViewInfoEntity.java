/*
 * Holds a view's left, top, width and height as plain ints and carries them through a Parcel.
 * writeToParcel writes the fields in the order left, top, width, height, and the Parcel
 * constructor reads them back in the same order, so the two must always change together. CREATOR
 * builds instances through that constructor. The setters change the fields in place and do no
 * checking.
 */
package com.zaldelix.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 输出视图坐标
 */
public class ViewInfoEntity implements Parcelable {
    public static final Creator<ViewInfoEntity> CREATOR = new Creator<ViewInfoEntity>() {
        @Override
        public ViewInfoEntity createFromParcel(Parcel in) {
            return new ViewInfoEntity(in);
        }

        @Override
        public ViewInfoEntity[] newArray(int size) {
            return new ViewInfoEntity[size];
        }
    };
    private int mLeft,mTop,mWidth,mHeight;
    public ViewInfoEntity(int left, int top, int width, int height) {
        mLeft = left;
        mTop = top;
        mWidth = width;
        mHeight = height;
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them.
     */
    protected ViewInfoEntity(Parcel in) {
        mLeft = in.readInt();
        mTop = in.readInt();
        mWidth = in.readInt();
        mHeight = in.readInt();
    }

    /**
     * 左坐标
     */
    public void setLeft(int left) {
        this.mLeft = left;
    }

    /**
     * 左坐标
     */
    public int getLeft() {
        return mLeft;
    }

    /**
     * 顶部坐标
     */
    public void setTop(int top) {
        this.mTop = top;
    }

    /**
     * 顶部坐标
     */
    public int getTop() {
        return mTop;
    }

    /**
     * 视图宽度
     */
    public void setWidth(int width) {
        this.mWidth = width;
    }

    /**
     * 视图宽度
     */
    public int getWidth() {
        return mWidth;
    }

    /**
     * 视图高度
     */
    public void setHeight(int height) {
        this.mHeight = height;
    }

    /**
     * 视图高度
     */
    public int getHeight() {
        return mHeight;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mLeft);
        dest.writeInt(mTop);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
    }

    @Override
    public int describeContents() {
        // Zero because the object holds only ints and no file descriptors.
        return 0;
    }
}
