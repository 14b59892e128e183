/*
 * Deletes a file at sourcePath, or a whole folder tree when isDelDir is set; it returns 1 when the
 * path is absent or a delete was attempted, and -1 otherwise.
 */
package com.zaldelix.common.filetask;

import java.io.File;

/**
 * 删除文件
 */
public class DelFileTask extends FileTask{
	/**
	 * 是否按文件夹删除
	 */
	private boolean isDelDir=false;
	public DelFileTask(String filePath,boolean isDelDir){
		this.sourcePath=filePath;
		this.isDelDir=isDelDir;
	}

	@Override
	protected Object fileOperate() {
		if(sourcePath!=null){
			try {
				// One trailing slash is removed, so "a/b/" becomes "a/b".
				if(sourcePath.endsWith("/")){
					// 去掉末尾的"/"
					sourcePath=sourcePath.substring(0,sourcePath.lastIndexOf("/"));
				}
				File file=new File(sourcePath);
				if(!file.exists())
					return 1;
				if(isDelDir){
					// A direct delete succeeds only for a file or an empty folder; if the path
					// still exists, delDir removes its contents first.
					file.delete();
					System.out.println("delete1111111");
					if(file.exists()){
						delDir(file);
					}
					return 1;
				}else{
					if(file.isFile()){
						file.delete();
						return 1;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return -1;

	}
	/**
	 * Recurses into subfolders before deleting each folder itself, since File.delete fails on a
	 * non-empty directory.
	 */
	public void delDir(File dir){
		if(dir.isDirectory()){
			File[] files=dir.listFiles();
			for(int i=0;i<files.length;i++){
				if(files[i].isDirectory()){
					delDir(files[i]);
				}else if(files[i].isFile()){
					String name=files[i].getAbsolutePath();
					System.out.println("delDir  name----------->"+name);
					files[i].delete();
				}
			}
			dir.delete();
		}else{
			dir.delete();
		}
	}
}
