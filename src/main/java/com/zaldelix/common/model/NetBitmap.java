package com.zaldelix.common.model;

import android.graphics.Bitmap;

import com.zaldelix.common.tools.BitmapEx;

/**
 * 类名: NetBitmap </br> 描述: 网络图片工具
 */
public class NetBitmap {
	/** Bitmap */
	public Bitmap bmp = null;
	/** 封装的Bitmap的工具 */
	public BitmapEx bitmapTool;
}
