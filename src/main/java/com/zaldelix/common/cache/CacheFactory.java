/*
 * Lazily builds four named disk caches under one shared root and keeps each as a static singleton.
 * Each getter fills CreateTimeDiskCacheAttributes with a class name, subdirectory and object
 * limit, adds a lifetime for the string and first-page caches, and passes them to
 * CacheAccess.getInstance. If building throws, the field stays null, the getter returns null, and
 * the next call tries again.
 */
package com.zaldelix.common.cache;

import android.os.Environment;
import android.util.Log;

import com.zaldelix.common.cache.diskcache.createtime.CreateTimeDiskCache;
import com.zaldelix.common.cache.diskcache.createtime.CreateTimeDiskCacheAttributes;
import com.zaldelix.common.cache.engine.ElementAttributes;

public class CacheFactory
{

	private static CacheAccess stringCache;

	private static CacheAccess firstPageImageCache;
	private static CacheAccess otherPageImageCache;
	private static CacheAccess panoramaCache;
	/**
	 * Each getter appends a subdirectory directly, so this root must end with a slash.
	 */
	private static String cacheDir = Environment.getExternalStorageDirectory() + "/guoxue/cache/";

	public static CacheAccess getStringCache()
	{
		if (stringCache == null)
		{
			CreateTimeDiskCacheAttributes attr = new CreateTimeDiskCacheAttributes();
			attr.setCacheClassName(CreateTimeDiskCache.class.getName());
			attr.setDiskPath(cacheDir + "stringCache/");
			attr.setMaxObjects(500);

			// 缓存10分钟
			ElementAttributes ea = new ElementAttributes();
			ea.setMaxLifeSeconds(10 * 60);
			try
			{
				// Failures are ignored here without logging, unlike the three image caches.
				stringCache = CacheAccess.getInstance("stringCache", attr, ea);
			} catch (Exception e)
			{
			}
		}
		return stringCache;
	}

	public static CacheAccess getFirstPageImageCache()
	{
		if (firstPageImageCache == null)
		{
			CreateTimeDiskCacheAttributes attr = new CreateTimeDiskCacheAttributes();
			attr.setCacheClassName(CreateTimeDiskCache.class.getName());
			attr.setMaxObjects(500);
			attr.setDiskPath(cacheDir + "imageCache/firstPageImageCache/");
			// 最多缓存1天
			ElementAttributes ea = new ElementAttributes();
			// 24 * 60 * 60 = 86400 seconds.
			ea.setMaxLifeSeconds(24 * 60 * 60);
			try
			{
				firstPageImageCache = CacheAccess.getInstance("firstPageImageCache", attr, ea);
			} catch (Exception e)
			{
				Log.e("CacheFactory", "Failed to create firstPageImageCache", e);
			}
		}
		return firstPageImageCache;
	}

	public static CacheAccess getOtherPageImageCache()
	{
		if (otherPageImageCache == null)
		{
			CreateTimeDiskCacheAttributes attr = new CreateTimeDiskCacheAttributes();
			attr.setCacheClassName(CreateTimeDiskCache.class.getName());
			// No ElementAttributes is passed, so only the 200-object limit is set here, with no
			// per-element lifetime.
			attr.setMaxObjects(200);
			attr.setDiskPath(cacheDir + "imageCache/otherPageImageCache/");
			try
			{
				otherPageImageCache = CacheAccess.getInstance("otherPageImageCache", attr);
			} catch (Exception e)
			{
				Log.e("CacheFactory", "Failed to create otherPageImageCache", e);
			}
		}
		return otherPageImageCache;
	}

	public static CacheAccess getPanoramaCache()
	{
		if (panoramaCache == null)
		{
			CreateTimeDiskCacheAttributes attr = new CreateTimeDiskCacheAttributes();
			attr.setCacheClassName(CreateTimeDiskCache.class.getName());
			attr.setMaxObjects(200);
			attr.setDiskPath(cacheDir + "imageCache/panoramaCache/");
			try
			{
				panoramaCache = CacheAccess.getInstance("panoramaCache", attr);
			} catch (Exception e)
			{
				Log.e("CacheFactory", "Failed to create panoramaCache", e);
			}
		}
		return panoramaCache;
	}

	public static void setCacheDir(String cacheDir)
	{
		// This affects only caches that are not yet built, because each getter reads cacheDir
		// once, when it builds its attributes.
		CacheFactory.cacheDir = cacheDir;
	}

	public static String getCacheDir()
	{
		return cacheDir;
	}
}
