/*
 * Saves a Bitmap as a JPEG file. fileOperate compresses it in memory, creates the directory if
 * needed, replaces any file already at path/fileName, and writes the bytes there. It returns 1 on
 * success and -1 on any failure, and prints exceptions instead of throwing them.
 */
package com.zaldelix.common.filetask;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SaveBitmapTask extends FileTask{
	private Bitmap mBitmap = null;
	private String mFilePath = null;
	public SaveBitmapTask(String path,String fileName,Bitmap bitmap) {
		mFilePath = path;
		mBitmap = bitmap;
		// The file goes at path + "/" + fileName, so "dir" and "a.jpg" give "dir/a.jpg";
		// sourcePath is set to the same value.
		targetPath = path+"/"+fileName;
		sourcePath = targetPath;
	}
	@Override
	protected Object fileOperate() {
		RandomAccessFile raf = null;
		int err = -1;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 is the highest JPEG setting, and the whole encoded image is held in memory
		// before anything touches the disk.
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] file_buf = baos.toByteArray();
        try {
        	if (file_buf == null) {
        		return err;
        	}
        	System.out.println("size="+file_buf.length);
        	File dir = new File(mFilePath);
            if (!dir.exists()) {
            	boolean flag = dir.mkdirs();
                if (!flag) {
                    return err;
                }
            }
            File file = new File(targetPath);
            if (!file.exists()) {
                boolean b = file.createNewFile();
                if (!b) {
                    return err;
                }
            }else{
            	// An existing file is deleted and recreated so the write starts on an empty file,
            	// because RandomAccessFile in "rw" mode would otherwise overwrite only the leading
            	// bytes of a longer old file.
            	file.delete();
            	boolean b = file.createNewFile();
                if (!b) {
                    return err;
                }
            }
            raf = new RandomAccessFile(file, "rw");
            raf.write(file_buf);
            return 1;
        } catch (Exception e) {
        	e.printStackTrace();
		}finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return err;
	}
}
