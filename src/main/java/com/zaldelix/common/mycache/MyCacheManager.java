package com.zaldelix.common.mycache;

import android.widget.ImageView;

import com.zaldelix.common.task.MyAsyncTaskHandler;
import com.zaldelix.common_task.CacheTask;
import com.zaldelix.common_task.ImgCacheTask;
import com.zaldelix.common_task.PanoramaCacheTask;

/**
 * 类名: MyCacheManager </br> 描述: 缓存管理器。
 */
public class MyCacheManager {
	/**
	 * Every request in this class is submitted under this one tag.
	 */
	public static final String TAG_CACHE = "RequestImageTask";

	/**
	 * 获取图片
	 * 
	 * @param imageView
	 *            获取显示到此控件
	 * @param url
	 *            URL地址
	 * @param key
	 *            缓存的key
	 * @param widthMax
	 *            图片最大宽度
	 * @param heightMax
	 *            图片最大高度
	 * @param defaultResId
	 *            默认图片资源Id
	 * @param visitCacheListener
	 *            结果回调监听
	 */
	public final static void getImgFromCache(ImageView imageView, String url,
			String key, int widthMax, int heightMax, int defaultResId,
			CacheTask.VisitCacheListener visitCacheListener) {
		ImgCacheTask imgCacheTask = new ImgCacheTask(imageView, url, widthMax,
				heightMax, defaultResId);
		// The listener is set before execute so it is already attached when the task is handed
		// off.
		imgCacheTask.setmVisitCacheListener(visitCacheListener);
		MyAsyncTaskHandler.execute(TAG_CACHE, imgCacheTask, key);
	}

	/**
	 * 获取图片
	 * 
	 * @param url
	 *            URL地址
	 * @param widthMax
	 *            图片最大宽度
	 * @param heightMax
	 *            图片最大高度
	 * @param defaultResId
	 *            默认图片资源Id
	 * @param visitCacheListener
	 *            结果回调监听
	 */
	public final static void getImgFromCache(String url, int widthMax,
			int heightMax, int defaultResId,
			CacheTask.VisitCacheListener visitCacheListener) {
		// No view is given here, and unlike the overload above, no key is passed to execute.
		ImgCacheTask imgCacheTask = new ImgCacheTask(null, url, widthMax,
				heightMax, defaultResId);
		imgCacheTask.setmVisitCacheListener(visitCacheListener);
		MyAsyncTaskHandler.execute(TAG_CACHE, imgCacheTask);
	}

	/**
	 * 获取全景的JSON字符串
	 * 
	 * @param url
	 * @param visitCacheListener
	 */
	public final static void getPanoramaFromCache(String url,
			CacheTask.VisitCacheListener visitCacheListener) {
		// Panorama requests take only the URL, with no size limits or default image.
		PanoramaCacheTask panoramaCacheTask = new PanoramaCacheTask(url);
		panoramaCacheTask.setmVisitCacheListener(visitCacheListener);
		MyAsyncTaskHandler.execute(TAG_CACHE, panoramaCacheTask);
	}

}
