/*
 * Reads a whole file into memory in 4 KB chunks and passes the bytes to BitmapEx. Which getBitmap
 * variant is called depends on whether width and height are zero. The decoded result is returned,
 * or null for a null path, a missing file or any exception.
 */
package com.zaldelix.common.filetask;

import com.zaldelix.common.tools.BitmapEx;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LoadImgTask extends FileTask {
	/**
	 * A value of 0 means the dimension is not given.
	 */
	private int width=0;
	private int height=0;
	
	public LoadImgTask(String sourcePath,int width,int height) {
		super();
		this.sourcePath = sourcePath;
		this.width = width;
		this.height = height;
	}
	
	private static final int CACHE_LEN = 4096;
	@Override
	protected Object fileOperate() {
		if(sourcePath == null)
		{
			return null;
		}
		Object object = null;
		InputStream input = null;
			ByteArrayOutputStream  baos = null;
			try{
				File file = new File(sourcePath);
				if(!file.exists() || !file.isFile()){
					return null;
				}
				
				input = new FileInputStream(file);
				 baos = new ByteArrayOutputStream(); 
				byte[] buffer = new byte[CACHE_LEN];  
				int len =0;
		        while ((len = input.read(buffer)) != -1) {  
		            baos.write(buffer, 0, len);  
		        }
		        // The stream is closed here and set to null so that the finally block does not
		        // close it again.
		        input.close();
		        input = null;
		        BitmapEx BitmapEx = new BitmapEx(baos);
		        // If both sizes are set, getBitmap(w,h) is used; width alone uses getBitmap(w),
		        // height alone uses getBitmap2(h), and neither uses getBitmap(). For example, 200
		        // by 0 calls getBitmap(200).
		        if(width !=0)
		        {
		        	if(height !=0)
			        {	
		        		object = BitmapEx.getBitmap(width,height);
			        }else{
			        	object = BitmapEx.getBitmap(width);
			        }
		        }else{
		        	if(height!=0)
		        	{
		        		object = BitmapEx.getBitmap2(height);
		        	}else{
		        		object = BitmapEx.getBitmap();
		        	}
	        
		        }
		        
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
				if(baos != null){
					try {
						baos.close();
					} catch (IOException eio) {
						eio.printStackTrace();
					}
				}
			}
			return object;

	}

}
