/*
 * Static front door for local file work: each asynchronous method builds one FileTask subclass
 * from its arguments, attaches the caller's OnFileOperateListener, and submits the task to
 * MyAsyncTaskHandler under TAG_FILE, or under TAG_FILE plus a caller tag in one overload. The
 * listener is set before execute is called, so the task carries it when it is submitted.
 * reNameFile and isVideo work differently: they run on the calling thread and return their answer
 * directly. No state is shared between calls apart from the TAG_FILE key.
 */
package com.zaldelix.common.file;

import android.graphics.Bitmap;

import com.zaldelix.common.file.ifile.OnFileOperateListener;
import com.zaldelix.common.filetask.BlurBitmapTask;
import com.zaldelix.common.filetask.CopyFileTask;
import com.zaldelix.common.filetask.CreateFileTask;
import com.zaldelix.common.filetask.DelFileTask;
import com.zaldelix.common.filetask.GetFileTask;
import com.zaldelix.common.filetask.ImageFileTask;
import com.zaldelix.common.filetask.LoadImgTask2;
import com.zaldelix.common.filetask.ReadCpuInfoTask;
import com.zaldelix.common.filetask.ReadFileTask;
import com.zaldelix.common.filetask.ReadImgTask;
import com.zaldelix.common.filetask.ReadTxtFileTask;
import com.zaldelix.common.filetask.SaveBitmapTask;
import com.zaldelix.common.filetask.UNZipFileTask;
import com.zaldelix.common.task.MyAsyncTaskHandler;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 文件管理 
 */
public class FileManager {
	/**
	 *加载本地的一些文件操作
	 */
	public static final String TAG_FILE="LocalFileTask";
	/**
	 * 保存图片
	 * @param path
	 * @param name
	 * @param bm
	 * @param onResult
	 */
	public final static void saveBitmap(String path,String name,Bitmap bm,OnFileOperateListener onResult){
		SaveBitmapTask saveBitmapTask=new SaveBitmapTask(path,name, bm);
		saveBitmapTask.setFileOperateListener(onResult);
		MyAsyncTaskHandler.execute(TAG_FILE, saveBitmapTask);
	}
	/**
	 * 创建文件
	 * @param path
	 * @param buffer
	 * @param onResult
	 */
	public final static void createFile(String path,byte[] buffer,OnFileOperateListener onResult){
		// CreateFileTask replaces any existing file at path and creates missing parent folders; a
		// null buffer makes it report -1.
		CreateFileTask createFileTask=new CreateFileTask(path, buffer);
		createFileTask.setFileOperateListener(onResult);
		MyAsyncTaskHandler.execute(TAG_FILE, createFileTask);
	}
	/**
	 * 删除文件和文件夹
	 * @param path
	 * @param onResult
	 */
	public final static void delFile(String path,OnFileOperateListener onResult){
		// isDelDir is fixed at false, so DelFileTask removes only a plain file and reports -1 when
		// path names a directory; use the overload below to remove folders.
		DelFileTask delFileTask=new DelFileTask(path, false);
		delFileTask.setFileOperateListener(onResult);
		MyAsyncTaskHandler.execute(TAG_FILE, delFileTask);
	}
	/**
	 * 删除文件和文件夹 (如果是文件夹isDelDir为 true)
	 * @param path
	 * @param isDelDir
	 * @param onResult
	 */
	public final static void delFile(String path,boolean isDelDir,OnFileOperateListener onResult){
		// With isDelDir true, DelFileTask tries a direct delete, falls back to removing the tree
		// depth-first if the path still exists, and reports 1 once it has tried.
		DelFileTask delFileTask=new DelFileTask(path, isDelDir);
		delFileTask.setFileOperateListener(onResult);
		MyAsyncTaskHandler.execute(TAG_FILE, delFileTask);
	}
	
	/**
	 * 读取文件
	 * @param path
	 * @param onResult
	 */
	public final static void readFile(String path,OnFileOperateListener onResult){
		ReadFileTask readFileTask=new ReadFileTask(path);
		readFileTask.setFileOperateListener(onResult);
		MyAsyncTaskHandler.execute(TAG_FILE, readFileTask);
	}
	/**
	 * 读取文件
	 * @param path
	 * @param onResult
	 */
	public final static void readTxtFile(String path,OnFileOperateListener onResult){
		ReadTxtFileTask readFileTask=new ReadTxtFileTask(path);
		readFileTask.setFileOperateListener(onResult);
		MyAsyncTaskHandler.execute(TAG_FILE, readFileTask);
	}
	/**
	 * 以适配的形式显示图片
	 * @param imgPath 图片本地路径
	 * @param width
	 * @param heigh
	 */
	public final static void loadImgFormLocal(String imgPath,int width,int heigh,int rotation,OnFileOperateListener onResult){
		// rotation goes to LoadImgTask2 unchanged, along with the size limits; this overload
		// submits the task under TAG_FILE alone.
		LoadImgTask2 loadImgTask=new LoadImgTask2(imgPath, width, heigh,rotation);
		loadImgTask.setFileOperateListener(onResult);
		MyAsyncTaskHandler.execute(TAG_FILE, loadImgTask);
	}
	/**
	 * 以适配的形式显示图片
	 * @param imgPath 图片本地路径
	 * @param width
	 * @param heigh
	 */
	public final static void loadImgFormLocal(String tag,String imgPath,int width,int heigh,int rotation,OnFileOperateListener onResult){
		LoadImgTask2 loadImgTask=new LoadImgTask2(imgPath, width, heigh,rotation);
		loadImgTask.setFileOperateListener(onResult);
		// Same task as the overload above, but the caller's tag is passed to execute as an extra
		// argument after the task.
		MyAsyncTaskHandler.execute(TAG_FILE, loadImgTask,tag);
	}
	/**
	 * 以适配的形式显示图片
	 * @param imgPath 图片本地路径
	 * @param width
	 * @param heigh
	 */
	public final static void getBlurBitmapFormLocal(String imgPath,int width,int heigh,int rotation,OnFileOperateListener onResult){
		// BlurBitmapTask yields a bitmap cut to width by height from the blurred image, or null
		// when the path is missing, is not a regular file, or decoding fails.
		BlurBitmapTask loadImgTask=new BlurBitmapTask(imgPath, width, heigh,rotation);
		loadImgTask.setFileOperateListener(onResult);
		MyAsyncTaskHandler.execute(TAG_FILE, loadImgTask);
	}
	/**
	 * 读取字节
	 * @param path
	 * @param onResult
	 */
	public final static void readImg(String path,OnFileOperateListener onResult){
		ReadImgTask readImgTask=new ReadImgTask(path);
		readImgTask.setFileOperateListener(onResult);
		MyAsyncTaskHandler.execute(TAG_FILE, readImgTask);
	}
	/**
	 * 解压文件
	 * @param sourceZipPath
	 * @param targetDir
	 * @param onResult
	 */
	public final static void unZipFile(String sourceZipPath,String targetDir,OnFileOperateListener onResult){
		UNZipFileTask unZipFileTask = new UNZipFileTask(sourceZipPath, targetDir);
		unZipFileTask.setFileOperateListener(onResult);
		MyAsyncTaskHandler.execute(TAG_FILE, unZipFileTask);
	}
	/**
	 * 解压带密码的文件
	 * @param sourceZipPath
	 * @param targetDir
	 * @param password 解压密码
	 * @param onResult
	 */
	public final static void unZipFile(String sourceZipPath,String targetDir,String password,OnFileOperateListener onResult){
		// Differs from the overload above only in passing a password to UNZipFileTask.
		UNZipFileTask unZipFileTask = new UNZipFileTask(sourceZipPath, targetDir,password);
		unZipFileTask.setFileOperateListener(onResult);
		MyAsyncTaskHandler.execute(TAG_FILE, unZipFileTask);
	}
	/**
	 * 复制(剪切)文件
	 * @param sourcePath
	 * @param targetPath
	 * @param isCut  是否是剪切
	 * @param onResult
	 */
	public final static void copyFile(String sourcePath,String targetPath,boolean isCut,OnFileOperateListener onResult){
		// With isCut true, CopyFileTask deletes a source file only after its copy has finished; an
		// existing target file makes the task report -1 and leaves both files untouched.
		CopyFileTask copyFileTask = new CopyFileTask(sourcePath, targetPath,isCut);
		copyFileTask.setFileOperateListener(onResult);
		MyAsyncTaskHandler.execute(TAG_FILE, copyFileTask);
	}
	/**
	 * 复制（剪切）图片文件
	 * @param source
	 * @param target
	 * @param isCut 文件夹统一处理为全部剪切  全部复制或者全部剪切
	 * @param onResult
	 */
	public final static void copyImgFile(String source,String target,boolean isDir,boolean isCut,OnFileOperateListener onResult){
		ImageFileTask imageFileTask = new ImageFileTask(source, target,isDir,isCut);
		imageFileTask.setFileOperateListener(onResult);
		MyAsyncTaskHandler.execute(TAG_FILE, imageFileTask);
	}
	/**
	 * 获取文件流 
	 * @param path
	 */
	public final static List<InputStream> getInputStreamList(String path,OnFileOperateListener onResult){
		ArrayList<InputStream> list=new ArrayList<InputStream>();
		GetFileTask getFileTask=new GetFileTask(path,list);
		getFileTask.setFileOperateListener(onResult);
		MyAsyncTaskHandler.execute(TAG_FILE, getFileTask);
		return null;
	}
	/**
	 * 
	 * @param oldPath
	 * @param newPath
	 * @return
	 */
	public final static boolean reNameFile(String oldPath,String newPath){
		// No rename is tried when oldPath does not exist; otherwise the result is File.renameTo's
		// own success flag, so a false return can mean either case.
		File file=new File(oldPath);
		if(file.exists())
			return file.renameTo(new File(newPath));
		else
			return false;
	}
	/**
	 * 获取cpu信息
	 * @param onResult
	 */
	public final static void readCpu(OnFileOperateListener onResult){
		ReadCpuInfoTask getFileTask=new ReadCpuInfoTask();
		getFileTask.setFileOperateListener(onResult);
		MyAsyncTaskHandler.execute(TAG_FILE, getFileTask);
	}
	/**
	 * 判断一个文件名是不是视频
	 * @param filename
	 * @return
	 */
	public static boolean isVideo(String filename){
		// The extension is everything after the last dot, so "clip.MOV" gives "MOV", which matches
		// "mov" when case is ignored and returns true. With no dot, lastIndexOf gives -1, so the
		// whole name is compared, and "mp4" on its own counts as a video.
		String end=filename.substring(filename.lastIndexOf(".")+1);
		// Only these six extensions are recognised; any other ending, including the empty one
		// after a trailing dot, returns false.
		String[] videoArray={"mp4","avi","rm","asf","wmv","mov"};
		for(String video:videoArray)
			if(end.equalsIgnoreCase(video))
				return true;
		return false;
	}
}
