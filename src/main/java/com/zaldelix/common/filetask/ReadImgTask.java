/*
 * Decodes an image file into an Android Bitmap using the fixed options from
 * BitmapTools.getBitmapOption, with no requested size and no EXIF rotation. It returns null for a
 * null path, a missing file, any exception, or data that BitmapFactory cannot decode.
 */
package com.zaldelix.common.filetask;

import android.graphics.BitmapFactory;

import com.zaldelix.common.tools.BitmapTools;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ReadImgTask extends FileTask {
	public ReadImgTask(String sourcePath) {
		super();
		this.sourcePath = sourcePath;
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
				if(!file.exists() || !file.isFile()){
					return null;
				}
				
				input = new FileInputStream(file);
				btInputStream = new BufferedInputStream(input);
		        object = BitmapFactory.decodeStream(btInputStream, null, BitmapTools.getBitmapOption());
		        // The finally block closes this stream again, and closing a FileInputStream a
		        // second time has no effect.
		        input.close();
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
				
				// The buffered wrapper is closed after the stream it wraps has already been
				// closed.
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
