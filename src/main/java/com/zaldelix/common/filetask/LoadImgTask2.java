/*
 * Decodes an image file into an Android Bitmap, using options that BitmapTools.setBitmapOption
 * builds from the path and the requested size. It then reads the EXIF orientation tag and, for a
 * 90, 180 or 270 degree tag, rotates the bitmap with BitmapTools.rotateBitmap. Finally it logs the
 * elapsed time and the resulting size. It returns null for a missing file, for any exception, and
 * for OutOfMemoryError.
 */
package com.zaldelix.common.filetask;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import com.zaldelix.common.tools.BitmapTools;
import com.zaldelix.common.tools.LogManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LoadImgTask2 extends FileTask {
	private int width=0;
	private int height=0;
	private int degrees = 0;
	
	public LoadImgTask2(String sourcePath,int width,int height) {
		super();
		this.sourcePath = sourcePath;
		this.width = width;
		this.height = height;
	}
	
	public LoadImgTask2(String sourcePath,int width,int height,int degrees) {
		super();
		this.sourcePath = sourcePath;
		this.width = width;
		this.height = height;
		this.degrees = degrees;
	}
	
	@Override
	protected Object fileOperate() {
		if(sourcePath == null)
		{
			return null;
		}
		Object object = null;
		InputStream input = null;
		BufferedInputStream btInputStream = null;
		try{
			File file = new File(sourcePath);
			// The start time is used only for the cost figure in the log line.
			long s = System.currentTimeMillis();
			if(!file.exists() || !file.isFile()){
				return null;
			}
				
			input = new FileInputStream(file);
			btInputStream = new BufferedInputStream(input);
			object = BitmapFactory.decodeStream(btInputStream, null, BitmapTools.setBitmapOption(sourcePath, width, height));
			//解决image被旋转的问题
			ExifInterface exif = new ExifInterface(sourcePath);
			// A missing tag defaults to ORIENTATION_NORMAL and so to 0; mirrored and transverse
			// tags also fall to the default, and the bitmap is not rotated.
			int tag = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			int orientation = 0;
			switch (tag) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				orientation = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				orientation = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				orientation = 270;
				break;
			default:
				break;
			}
			if (orientation != 0)
				object = BitmapTools.rotateBitmap((Bitmap)object, orientation);

			// If decoding gave null, the getWidth call here throws a NullPointerException, which
			// the Exception catch turns into a null result.
			LogManager.d("LoadImg", " width "+width+" height "+height+" cost "
					+ (System.currentTimeMillis() - s)+" --> bm "+((Bitmap) object).getWidth()+"x"+((Bitmap) object).getHeight());
		}catch(OutOfMemoryError error){
			error.printStackTrace();
			return null;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}finally{
			if(input != null){
				try{
					input.close();
				}catch(IOException ex){
					ex.printStackTrace();
				}
			}
			
			if(btInputStream != null){
				try{
					btInputStream.close();
				}catch(IOException ex){
					ex.printStackTrace();
				}
				
			}
		}
		return object;

	}

}
