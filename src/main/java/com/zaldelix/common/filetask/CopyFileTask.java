/*
 * Copies one file or a whole folder tree from sourcePath to targetPath, optionally deleting a
 * copied source file. fileOperate returns 1 on success and -1 when a path is null, the source is
 * missing, the target file already exists, or an exception is caught.
 */
package com.zaldelix.common.filetask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CopyFileTask extends FileTask{
	/**
	 * 复制完成是否删除源文件
	 */
	private boolean deleteSourceFile=false;
	public CopyFileTask(String sourcePath,String targetPath,boolean deleteSourceFile){
		this.sourcePath=sourcePath;
		this.targetPath=targetPath;
		this.deleteSourceFile=deleteSourceFile;
	}
	@Override
	protected Object fileOperate() {
		if(sourcePath!=null&&targetPath!=null){
			try {
				File file=new File(sourcePath);
				if(file.exists()){
					if(file.isFile()){
						File file2=new File(targetPath);
						// An existing target is never overwritten; the task reports -1 and leaves
						// it alone.
						if(file2.exists()){
							return -1;
						}
						if(file2.createNewFile()){
							try{
								copyFile(file,file2);
							}catch(IOException e){
								file2.delete();
								throw e;
							}
							if(deleteSourceFile){
								file.delete();
							}
							return 1;
						}
					}else if(file.isDirectory()){
						copyDirectiory(sourcePath,targetPath);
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
	 * 文件拷贝
	 */
	public static void copyFile(File sFile,File tFile) throws IOException {
		if(tFile==null){
			return;
		}
		BufferedOutputStream fosto=null;
		BufferedInputStream fosfrom=null;
		try {
			if(!tFile.exists()){
				if(!tFile.createNewFile()){
					return;
				}
			}
			fosfrom =new BufferedInputStream(new FileInputStream(sFile));
			fosto= new BufferedOutputStream(new FileOutputStream(tFile));
			// Data moves in 5 KB chunks (5 * 1024 = 5120 bytes); only len2 bytes of each read are
			// written, so the final short chunk is copied exactly.
			byte[] buffer = new byte[5*1024];
			int len2;
			while((len2=fosfrom.read(buffer))!=-1){
				fosto.write(buffer,0, len2);
			}
			fosto.flush();
		} finally{
			if(fosfrom!=null){
				fosfrom.close();
			}
			if(fosto!=null){
				fosto.close();
			}
		}
	}
	/**
	 * 实现文件夹的复制
	 */
	public static void copyDirectiory(String sourceDir, String targetDir)throws IOException {
		// 新建目标目录
		(new File(targetDir)).mkdirs();
		// 获取源文件夹当前下的文件或目录
		File[] file = (new File(sourceDir)).listFiles();
		for (int i = 0; i < file.length; i++) {
			if (file[i].isFile()) {
				// 源文件
				File sourceFile = file[i];
				// 目标文件
				File targetFile = new File(
						new File(targetDir).getAbsolutePath()
								+ File.separator + file[i].getName());
				// createNewFile returns false for a target that already exists, so files already
				// present in the target folder are skipped, not overwritten.
				if (targetFile.createNewFile()) {
					copyFile(sourceFile, targetFile);
				}
			}
			if (file[i].isDirectory()) {
				// 准备复制的源文件夹
				String dir1 = sourceDir + "/" + file[i].getName();
				// 准备复制的目标文件夹
				String dir2 = targetDir + "/" + file[i].getName();
				copyDirectiory(dir1, dir2);
			}
		}

	}
}
