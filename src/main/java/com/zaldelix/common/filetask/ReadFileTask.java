/*
 * Reads a whole file into memory and returns its content as a String decoded with the platform
 * default charset. It returns null for a null path, a missing file or any exception.
 */
package com.zaldelix.common.filetask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ReadFileTask extends FileTask{
	public ReadFileTask(String sourcePath) {
		super();
		this.sourcePath = sourcePath;
	}
	
	/**
	 * 102400 bytes is 100 KB per read.
	 */
	private static final int CACHE_LEN = 102400;
	@Override
	protected Object fileOperate() {
		if(sourcePath == null)
		{
			return null;
		}
		Object object = null;
		InputStream input = null;
			ByteArrayOutputStream  byteArrayOutputStream = null;
			try{
				File file = new File(sourcePath);
				if(!file.exists() || !file.isFile()){
					return null;
				}
				
				input = new FileInputStream(file);
				byteArrayOutputStream = new ByteArrayOutputStream(); 
				byte[] buffer = new byte[CACHE_LEN];  
				int len =0;
		        while ((len = input.read(buffer)) != -1) {  
		        	byteArrayOutputStream.write(buffer, 0, len);  
		        }
		        // The stream is closed early and set to null so that the finally block skips it.
		        input.close();
		        input = null;
		        byte[] data = byteArrayOutputStream.toByteArray();
		        System.out.println("byteArrayOutputStream.toString()=" + data.toString());
				// ByteArrayOutputStream.toString() decodes with the platform default charset, so
				// non-ASCII text depends on the device setting.
				object = byteArrayOutputStream.toString(); 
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
				if(byteArrayOutputStream != null){
					try {
						byteArrayOutputStream.close();
					} catch (IOException eio) {
						eio.printStackTrace();
					}
				}
			}
			return object;

	}
}
