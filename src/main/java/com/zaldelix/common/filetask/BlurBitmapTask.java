/*
 * Produces a blurred copy of a local image at a given width and height: the file is decoded with
 * options chosen for that size, optionally rotated, blurred, enlarged by 20 pixels on each side
 * and then cropped back. fileOperate returns the cropped bitmap, or null when the path is null, is
 * not an existing regular file, or an Exception or OutOfMemoryError is caught.
 */
package com.zaldelix.common.filetask;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import com.zaldelix.common.tools.BitmapFilters;
import com.zaldelix.common.tools.BitmapTools;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BlurBitmapTask extends FileTask{
	/**最大宽度*/
	private int width=0;
	/**最大高度*/
	private int height=0;
	/**旋转角度*/
	private int degrees = 0;
	/**
	 * 以适配的形式显示图片
	 * @param imgPath 图片本地路径
	 * @param width
	 * @param heigh
	 */
	public BlurBitmapTask(String imgPath,int width,int heigh){
		// This constructor leaves degrees at 0, so the decoded image is not rotated.
		this.sourcePath=imgPath;
		this.width=width;
		this.height=heigh;
	}
	/**
	 * 以适配的形式显示图片
	 * @param imgPath 图片本地路径
	 * @param width
	 * @param heigh
	 */
	public BlurBitmapTask(String imgPath,int width,int heigh,int degrees){
		this.sourcePath=imgPath;
		this.width=width;
		this.height=heigh;
		this.degrees=degrees;
	}

	@Override
	protected Object fileOperate() {
		if(sourcePath!=null){
			InputStream input=null;
			BufferedInputStream bufferedInputStream=null;
			Bitmap bitmap=null;
			Bitmap blurBitmap=null;
			Bitmap colseBmp=null;
			try {
				File file=new File(sourcePath);
				if (file.exists()&&file.isFile()) {
					input = new FileInputStream(file);
					bufferedInputStream=new BufferedInputStream(input);
					Options o2= BitmapTools.setBitmapOption(sourcePath,width,height);
					Bitmap tempBitmap=BitmapFactory.decodeStream(bufferedInputStream, null, o2);
					if(degrees!=0)
					 tempBitmap=BitmapTools.rotateBitmap(tempBitmap, degrees);

					bitmap=BitmapFilters.getBlurBitmap(tempBitmap, 10, 10, 7);
					// 高斯模糊后，四周会有白边，需要对其放大后剪切
					blurBitmap=BitmapTools.zoomImg(bitmap,width+20*2,height+20*2);
					colseBmp= BitmapTools.cutBitmap(blurBitmap, 20, 20, width, height);
					return colseBmp;
				}
			}catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The blurred and enlarged intermediates are recycled even on success; the
				// returned colseBmp is not, so the caller owns it.
				if(bitmap!=null)
					bitmap.recycle();
				if(blurBitmap!=null)
					blurBitmap.recycle();
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (bufferedInputStream != null) {
					try {
						bufferedInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;

	}
}
