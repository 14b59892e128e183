/*
 * Copies a file or a directory tree from sourcePath to targetPath; with the encrypt flag set, each
 * copied file gets one zero byte in front, and without it each file loses its first byte.
 * fileOperate is the entry point and returns 1 or -1. For a single file, it creates the target
 * first, then calls copyFile or restoreFile, and may delete the source. For a directory, it hands
 * off to copyDirectiory, which recurses and drops file extensions. copyFile and restoreFile undo
 * each other, so a file written by one and read back by the other matches the original bytes.
 */
package com.zaldelix.common.filetask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFileTask extends FileTask{
	  
	/**
	 * Only the single-file branch of fileOperate reads this flag, so copying a directory never
	 * deletes anything.
	 */
	private boolean deleteSourceFile = false;
	//是否加密
	private boolean encrypt = true;
	//锁对象  
    private  Object lock = new Object();  
	public ImageFileTask(String sourcePath,String targetPath,boolean deleteSourceFile,boolean encrypt) {
		super();
		this.sourcePath = sourcePath;
		this.targetPath = targetPath;
		this.deleteSourceFile = deleteSourceFile;
		this.encrypt = encrypt;
	}
	@Override
	protected Object fileOperate() {
		 // The lock belongs to this instance, so it serializes only calls made on the same task
		 // object; separate task instances can run at the same time.
		 synchronized (lock) {  
		if(sourcePath == null || targetPath == null){
			return -1;
		} 
		try{
			File sourceFile = new File(sourcePath);
			if(!sourceFile.exists()){
				return -1;
			}
			if(sourceFile.isFile()){
				File targetFile = new File(targetPath);
				// The target must not exist yet, so an existing file is never overwritten; if it
				// exists or cannot be created, the result is -1.
				if(targetFile.exists() || !targetFile.createNewFile()){
					return -1;
				}
				if(encrypt){
					copyFile(sourceFile,targetFile);
				}else{
					restoreFile(sourceFile,targetFile);
				}
				
				// The result of delete is ignored, so 1 is returned even when the source stays in
				// place.
				if(deleteSourceFile){
					sourceFile.delete();
				}
				return 1;
			}else if(sourceFile.isDirectory()){
				// Any exception thrown during the recursion goes to the catch below and gives -1;
				// files already copied stay in the target.
				copyDirectiory(sourcePath,targetPath,encrypt);
				return 1;
			}else{
				return -1;
			}
			
		}catch(Exception e){
			e.printStackTrace();
			return -1;
		}}
	}
	
	/**
	 * Writes a one-byte header, then copies the source in 5 KB chunks, so a 10-byte source gives
	 * an 11-byte target.
	 */
	private static void copyFile(File sourceFile,File targetFile) throws IOException {  
		if(targetFile == null){
			return;
		}
		BufferedInputStream inBuff = null;  
        BufferedOutputStream outBuff = null;  
        try {  
            // If the target cannot be created, this returns without writing and without an error,
            // so the caller cannot tell.
            if(!targetFile.exists() && !targetFile.createNewFile()){
            	return;
            }
            // 新建文件输入流并对它进行缓冲  
            inBuff = new BufferedInputStream(new FileInputStream(sourceFile));   
   
            // new一个文件输出流并对它进行缓冲   
            outBuff = new BufferedOutputStream(new FileOutputStream(targetFile));   
   
            // 缓冲数组   
            byte[] b = new byte[5 * 1024]; 
            // 写入一个字节的文件头
            byte[] head = new byte[1];
            // A new byte array is zero-filled, so the header byte is always 0.
            outBuff.write(head[0]); 
            int len;   
            while ((len = inBuff.read(b)) != -1) {   
                outBuff.write(b, 0, len);   
            }   
            // 刷新此缓冲的输出流   
            outBuff.flush();   
        } finally {   
            // 关闭流   
            if (inBuff != null)   
                inBuff.close();   
            if (outBuff != null)   
                outBuff.close();   
        }     
    }  
	
	/**
	 * Does the reverse of copyFile by dropping the first byte, so an 11-byte source gives a
	 * 10-byte target.
	 */
	public static void restoreFile(File sourceFile,File targetFile) throws IOException {  
		if(targetFile == null){
			return;
		}
		BufferedInputStream inBuff = null;  
        BufferedOutputStream outBuff = null;  
        try {  
            if(!targetFile.exists() && !targetFile.createNewFile()){
            	return;
            }
            // 新建文件输入流并对它进行缓冲  
            inBuff = new BufferedInputStream(new FileInputStream(sourceFile));   
   
            // new一个文件输出流并对它进行缓冲   
            outBuff = new BufferedOutputStream(new FileOutputStream(targetFile));   
   
            // 缓冲数组   
            byte[] b = new byte[5 * 1024]; 
            int len;   
            // 跳过一个字节的文件头
            inBuff.skip(1);
            // skip(1) reads past the header, and every byte after it is copied unchanged; an empty
            // source gives an empty target.
            while ((len = inBuff.read(b)) != -1) {   
                outBuff.write(b, 0, len);   
            }   
            // 刷新此缓冲的输出流   
            outBuff.flush();   
        } finally {   
            // 关闭流   
            if (inBuff != null)   
                inBuff.close();   
            if (outBuff != null)   
                outBuff.close();   
        }     
    }  
	
	@SuppressWarnings("unused")
	private static ByteArrayInputStream getStream(FileInputStream input) {
		String string;
		try {
			string = input.toString().substring(1);
			ByteArrayInputStream base64Stream = new ByteArrayInputStream(string.getBytes());
			return base64Stream;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
	
	
    /**
     * 拷贝目录下的文件或文件夹至另一个 目录中
     * @param sourcePath 被拷贝的目录路径
     * @param targetPath 要拷贝的目标目录路径
     * @param encrypt 是否加密
     * @throws IOException
     */
    public static void copyDirectiory(String sourcePath,String targetPath,boolean encrypt) throws IOException{   
        // sourcePath must be a directory, because listFiles returns null for anything else and the
        // loop would then throw.
        new File(targetPath).mkdirs();
        //获取源文件夹下的文件或目录   
        File[] sourceFile = new File(sourcePath).listFiles();   
        //循环遍历  
        for (int i = 0; i < sourceFile.length; i++) {   
            //如果是文件   
            if(sourceFile[i].isFile()){   
            	File source = sourceFile[i];
                //目标文件名（去掉扩展名）
                String name =getNewName(sourceFile[i]);   
                //在目标地址新建文件   
                File copy = new File(new File(targetPath).getAbsolutePath() + File.separator + name);
                //文件拷贝   
                if(copy.createNewFile()){
                	// If two sources map to the same name, such as "a.jpg" and "a.png", the second
                	// createNewFile returns false and that file is skipped without notice.
                	if(encrypt){
                		copyFile(source, copy);
                	}else{
                		restoreFile(source, copy);
                	}
                	
                }   
            //如果是目录   
            }else if(sourceFile[i].isDirectory()){   
                //则递归调用copyDirectiory()生成新路径继续进行判断是空目录还是存在子文件或目录   
            	copyDirectiory(sourcePath+"/"+sourceFile[i].getName(), targetPath+"/"+sourceFile[i].getName(),encrypt);   
            }   
        }   
    }  
    
    /**
     * Cuts the name at its last dot: "x.tar.gz" becomes "x.tar", a name with no dot stays as it
     * is, and ".hidden" becomes an empty string.
     */
    private static String getNewName(File file){
    	if(file == null){
    		return null;
    	}
    	
    	String name = file.getName();
    	if(name != null && name.length() > 0){
    	int index  = name.lastIndexOf(".");
    		if(index > -1 && index < name.length()){
    			name = name.substring(0, index);
    		}
    	}

    	return name;
    }
}
