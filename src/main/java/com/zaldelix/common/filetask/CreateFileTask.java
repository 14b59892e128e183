/*
 * Writes a byte buffer to targetPath as a fresh file, creating missing parent folders; it returns
 * 1 after the write and -1 on any failure.
 */
package com.zaldelix.common.filetask;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class CreateFileTask extends FileTask{
	/**
	 * 需要写入的数据
	 */
	private byte[] mBuffer=null;
	/**
	 * 创建一个文件并写入数据
	 * @param path
	 * @param buffer
	 */
	public CreateFileTask(String path,byte[] buffer){
		this.targetPath=path;
		this.sourcePath=path;
		mBuffer=buffer;
	}

	@Override
	protected Object fileOperate() {
		RandomAccessFile randomAccessFile=null;
		try {
			if(mBuffer==null){
				return -1;
			}
			File file = new File(targetPath);
			//判断文件是否存在
			if (!file.exists()) {
				//判断文件夹是否存在
				int index=targetPath.lastIndexOf('/');
				// The parent is everything before the last '/'; a path with no '/' makes substring
				// throw, and the catch turns that into -1.
				String parent=targetPath.substring(0,index);
				File fileP=new File(parent);
				if(fileP.exists()){
					if(!file.createNewFile()){
						return -1;
					}
				}else{
					fileP.mkdirs();
					if(!file.createNewFile()){
						return -1;
					}
				}
			}else{
				//如果文件存在删除文件重新创建
				file.delete();
				// Deleting first matters because RandomAccessFile in "rw" mode does not truncate,
				// so writing a shorter buffer over an old file would leave its tail bytes in
				// place.
				if(!file.createNewFile()){
					return -1;
				}
			}
			//写入数据
			randomAccessFile=new RandomAccessFile(file, "rw");
			randomAccessFile.write(mBuffer);
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(randomAccessFile!=null){
				try {
					randomAccessFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return -1;
	}
}
