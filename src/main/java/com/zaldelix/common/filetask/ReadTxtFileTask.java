/*
 * Reads a text file line by line as GBK, adds "\n" after each line, logs the whole text and
 * returns it. It returns null for a null path, a missing file or any exception.
 */
package com.zaldelix.common.filetask;

import com.zaldelix.common.tools.LogManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ReadTxtFileTask extends FileTask{
	public ReadTxtFileTask(String sourcePath) {
		super();
		this.sourcePath = sourcePath;
	}
	@Override
	protected Object fileOperate() {
		if(sourcePath == null){
			return null;
		}
		InputStreamReader read = null;
		try{
			File file = new File(sourcePath);
			if(!file.exists() || !file.isFile()){
				return null;
			}
			// An unsupported charset name would throw here and end in the null return.
			read = new InputStreamReader(new FileInputStream(sourcePath),"gbk");
			BufferedReader reader =new BufferedReader(read);
			String line;
			StringBuffer stringBuffer = new StringBuffer("") ; 
			// readLine removes "\r\n" or "\n" from each line, and a "\n" is added after every
			// line, so "a\r\nb" becomes "a\nb\n" and an empty file gives "".
			while ((line = reader.readLine()) != null) {
				stringBuffer.append(line)  ;
				stringBuffer.append("\n") ;
				}
			read.close();
			LogManager.d("ReadTxtFileTask", stringBuffer.toString());
			return stringBuffer.toString();
			
		}
		catch(Exception e){
			e.printStackTrace();
		}finally{
			// On success the reader is closed a second time here, which has no effect.
			if(read != null)
			{
				try{
					read.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}
		return null;
	}

}
