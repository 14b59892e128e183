/*
 * Loads images, panoramas and string data for the UI, trying a memory cache, then a disk or local
 * cache, then the network, and pushing each result to an ImageView or a listener. Image requests
 * tag the ImageView with the requested path or URL, and every asynchronous callback checks that
 * tag before drawing, so a view that has since been given a new request ignores stale results.
 * String requests go through a shared string cache keyed by the URL's hashCode and only accept
 * cached values whose text contains "SUC_001". Bitmaps are stored in memory under the key URL plus
 * width "x" height and in page-specific or panorama caches keyed by the URL's hashCode.
 */
package com.zaldelix.common;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;

import com.zaldelix.common.cache.CacheFactory;
import com.zaldelix.common.cache.engine.behavior.ICacheElement;
import com.zaldelix.common.cache.memory.MemoryBitmapCache;
import com.zaldelix.common.file.FileManager;
import com.zaldelix.common.file.ifile.OnFileOperateListener;
import com.zaldelix.common.model.NetBitmap;
import com.zaldelix.common.mycache.MyCacheManager;
import com.zaldelix.common.net.HttpRequestFactory;
import com.zaldelix.common.net.RequestListener;
import com.zaldelix.common.net.http.HttpTask;
import com.zaldelix.common.net.ihttp.HttpConnectionListener;
import com.zaldelix.common.net.ihttp.HttpHandlerStateListener;
import com.zaldelix.common.task.MyAsyncTaskHandler;
import com.zaldelix.common.tools.BitmapEx;
import com.zaldelix.common.tools.BitmapTool;
import com.zaldelix.common.tools.LogManager;
import com.zaldelix.common_task.CacheTask;

import java.util.HashMap;

public class DataProvider {
	
	private static final String TAG = "DataProvider";
	
	/**
	 * Lazily created shared instance returned by getInstance.
	 */
	private static DataProvider mInstance = null;
	
	 /**
	  * Double-checked creation: the lock is taken only while the instance is still null, and the
	  * second check stops two threads that both passed the first from each creating one.
	  */
	 public static DataProvider getInstance() {
	        if (mInstance == null) {
	            synchronized (DataProvider.class) {
	                if (mInstance == null) {
	                    mInstance = new DataProvider();
	                }
	            }
	        }
	        return mInstance;
	 }
	 
	 /**
	  * 根据路径从本地获取图片
	  * @param path
	  * @param imageView
	  */
	 public void getImgFromLocal(final String path, final ImageView imageView, final Bitmap defaultBitmap, final int desWidth, final int desHeight,final int sdcard,final boolean useCache){
		 // Delegates with the fade-in animation turned on.
		 this.getImgFromLocal(path, imageView, defaultBitmap, desWidth, desHeight, sdcard, useCache,true);
	 }
	 
	 /**
	  * 根据路径从本地获取图片
	  * @param path
	  * @param imageView
	  */
	 public void getImgFromLocal( final String path, final ImageView imageView, final Bitmap defaultBitmap, final int desWidth, final int desHeight,final int sdcard,final boolean useCache,final boolean isAnim){
		 if(path==null ||imageView==null){
			 return;
		 }
		 // A task key is the view's hashCode followed by a path, so the key of the view's previous
		 // request can be rebuilt from its current tag and cancelled before the new one starts.
		 final String tag1=imageView.hashCode()+"";
		 // For example, hashCode 12345 and an old tag "a.jpg" give "12345a.jpg", the key of the
		 // request this view started last time.
		 final String tag2=tag1+imageView.getTag();
		  if(tag2!=null){
			  MyAsyncTaskHandler.cancel(tag2);
		   }
		  
		 final String tag=tag1+path;
		 // The tag must be set before any asynchronous work, because the callback compares against
		 // it to drop results meant for an earlier path.
		 imageView.setTag(path);
		 
          if(useCache){
		       // Memory key is path plus size, e.g. "a.jpg" at 100 by 200 becomes "a.jpg100x200",
		       // so the same file at another size is a separate entry.
		       Bitmap bitmap=MemoryBitmapCache.getInstance().get(path+desWidth+"x"+desHeight);
		       if(bitmap!=null){
		    	   imageView.setImageBitmap(bitmap);
			       return;
		       }
          }
          
          // The default image shows while the file loads; with a null default the view keeps
          // whatever it showed before.
          if(defaultBitmap!=null){
				 imageView.setImageBitmap(defaultBitmap);
			 }
          
          final long time=System.currentTimeMillis();
		 FileManager.loadImgFormLocal(tag,path, desWidth, desHeight, sdcard, new OnFileOperateListener() {
			@Override
			public void OnResult(String tag, Object result) {
				try {
					
					// The bitmap is applied only when the tag passed back still equals the view's
					// current tag; otherwise the view was reused for another path and the result
					// is discarded.
					if(imageView!=null && imageView.getTag()!=null){
                		if(imageView.getTag().equals(tag)){
                		Bitmap bitmap=(Bitmap)result;
                		LogManager.d(TAG, " end-start="+(System.currentTimeMillis()-time));
                		if(bitmap!=null){
                			if(isAnim){
                				fadeInDisplay(imageView, bitmap);
                			}else{
                				imageView.setImageBitmap(bitmap);
                			}
                			
                			if(useCache){
                			// Stored under the callback's tag plus the size.
                			MemoryBitmapCache.getInstance().put(tag+desWidth+"x"+desHeight, bitmap);
                			}
                			LogManager.d(TAG, "w-->"+bitmap.getWidth()+"  h-->"+bitmap.getHeight()+ "  bytes-->"+bitmap.getByteCount());
                		}else{
                			// When decoding gave nothing, the default is faded in again, and with
                			// no default the view is left untouched.
                			if(defaultBitmap==null){
                				return;
                			}
							fadeInDisplay(imageView, defaultBitmap);

                		}
                		}
                	}
				} catch (Exception e) {
					// Any failure in the callback, such as a result that is not a Bitmap, is only
					// logged.
					LogManager.e(TAG, "getImgFromLocal", e);
				}
				
			}
		});
	 }
	
	 
	 /**
	  * 从本地获取，本地没有时从网络获取
	  * @param url
	  * @param filepath
	  * @param imageView
	  */
	 public void getImgFromLocal(final String url,final String filepath,final ImageView imageView,final Bitmap defaultBitmap,final int desWidth){
		 
		 if(filepath==null ){
			 return;
		 }
		 // Tagging with the file path lets the read callback ignore results once the view has
		 // moved on to another file.
		 imageView.setTag(filepath);
		 FileManager.readImg(filepath, new OnFileOperateListener() {
				
				@Override
				public void OnResult(String tag, Object result) {
					
					// On a matching tag a decoded file is faded in; a null result falls back to a
					// network download of url, cached under page type 2 with width desWidth and
					// height 0.
					if(imageView.getTag().equals(tag)){
						Bitmap bitmap=(Bitmap)result;
		            	if(bitmap!=null){
		            		fadeInDisplay(imageView, bitmap);
		            	}else{
		            		if(url!=null){
			           	    getImage(url, imageView, 2, true,defaultBitmap,desWidth,0);
		            		}
		            	}
					}
					
				}
			});
	 }
	
	 
		/**
		 * 上传文件
		 * @param url
		 * @param listener
		 * @param path
		 */
		public  void upLoadFile(String url,RequestListener listener,String path){
			HttpRequestFactory.upLoadFile(url, listener, path);
		}
		
		/**
		 * 上传文件
		 * @param url
		 * @param listener
		 * @param path
		 * @param map
		 */
		public void upLoadFile(String url,RequestListener listener,String path,HashMap<String,String> map){
			HttpRequestFactory.upLoadFile(url, listener,path, map);
		}
		
		/**
		 * 以POST方式提交数据
		 * @param url
		 * @param postTask
		 * @param listener
		 */
		public void postData(String url,HashMap<String,String> postTask,DataListener listener){
			    // Every string request is wrapped in a DataHolder created with the URL and
			    // listener; here its flag is false and no cache lookup is done.
			    DataHolder holder=new DataHolder(url,listener,false);
			    HttpRequestFactory.getString(url,  holder,"POST",postTask);
		}
		
		public void postString(String url,DataListener listener,String data){
			    DataHolder holder=new DataHolder(url,listener,false);
			    HttpRequestFactory.postString(url,  holder,data);
		}
		
		public void postByteDate(String url,RequestListener listener,byte[] data){
			 HttpRequestFactory.postByteDate(url,  listener,"POST",data);
	    }
		
		public void postByteDate(String url,String fileName,HashMap<String,String> map,int sdcard,int scene,RequestListener listener){
			 HttpRequestFactory.postByteDate(url, fileName,map,sdcard ,scene,listener);
	    }
		
		public void postBitmapDate(String url,String fileName,HashMap<String,String> map,int sdcard,int scene,int width,int height,String format, RequestListener listener){
			 HttpRequestFactory.
			 	postBitmapDate(url,fileName,map,sdcard ,scene,width,height,format,listener);
	    }
		
	 
		/**
		 * Same as the four-argument form with a null mac, which that form does not use.
		 */
		public void getData(String url,boolean isCache,DataListener listener){
			this.getData(url, null, isCache, listener);
			 
		}
		
		/**
		 * Cancels the asynchronous task registered under the given key, such as the
		 * view-hash-plus-path keys built by the image methods.
		 */
		public void cancelTask(String tag){
			MyAsyncTaskHandler.cancel(tag);
		}
		
		/**
		 * 不过滤失效数据
		 * @param url
		 * @param listener
		 */
		public void getDataNoExpired(String url,DataListener listener){
			
			// Cached data is served whatever its expiry; only a missing entry or one without the
			// "SUC_001" marker leads to a network request.
			DataHolder holder=new DataHolder(url,listener,true);
	        ICacheElement e= CacheFactory.getStringCache().getCacheElement(url.hashCode());	
	        
	        if(e!=null && e.getVal().toString().contains("SUC_001")){
	        	listener.onDataReady(e.getVal());
	        }else{
	        	holder.setFlag(false);
	    		getDataFromNet(url, holder);
	        }
		}
	
		 public void getData(String url,String mac,boolean isCache,DataListener listener){
			 
			 // With caching, a valid cached value goes to the listener right away, and a network
			 // refresh runs only when that entry has expired, with the holder flag set true; a
			 // missing or invalid entry triggers a plain request with the flag false.
			 if(isCache){
				 DataHolder holder=new DataHolder(url,listener,true);
		         ICacheElement e= CacheFactory.getStringCache().getCacheElement(url.hashCode());	
		         if(e!=null && e.getVal().toString().contains("SUC_001")){
		        	 listener.onDataReady(e.getVal());
			         if(e.isExpired()){
			        	 holder.setFlag(true);
			    		 getDataFromNet(url, holder);
		       	     }
	             }else{
		        	holder.setFlag(false);
		    		getDataFromNet(url, holder);
                  }
		     }else{
		    		// Without caching the cache is neither read here nor consulted before the
		    		// request.
		    		getDataFromNet(url, new DataHolder(url,listener,false));
		     }
		}
		 
		 public void getData(String url,boolean isCache,boolean pushCache,DataListener listener){

			 
			// With pushCache true the network is asked first and the cache is not read here; with
			// false a valid cached value is delivered at once and a refresh is always requested,
			// expired or not.
			if(isCache){
				DataHolder holder=new DataHolder(url,listener,true);
				//是否先请求网络，失败后再回来获取缓存并显示：true为先请求网络，false为先获取缓存，然后再请求网络
				if(pushCache){
					holder.setFlag(false);
					getDataFromNet(url, holder);
				}else{
		         ICacheElement e= CacheFactory.getStringCache().getCacheElement(url.hashCode());	
		         if(e!=null && e.getVal().toString().contains("SUC_001")){
		        	 listener.onDataReady(e.getVal());
			        holder.setFlag(true);
		    		getDataFromNet(url, holder);
	             }else{
		        	holder.setFlag(false);
		    		getDataFromNet(url, holder);
                   }
		        }
		     }else{
		    		getDataFromNet(url, new DataHolder(url,listener,false));
		     }
		}
		 
		/**
		 * Calls onDataReady exactly once: with the cached value when it exists, has not expired
		 * and contains "SUC_001", otherwise with null.
		 */
		public void getDataFromCache(String url,DataListener listener){
			ICacheElement e=CacheFactory.getStringCache().getCacheElement(url.hashCode());
			
			if(e!=null){
				if(!e.isExpired()&& e.getVal().toString().contains("SUC_001")){
					  listener.onDataReady(e.getVal());
		         }else{
		        	  listener.onDataReady(null);
                  }
				
			}else{
				listener.onDataReady(null);
			}
		}
		
		
		/**
		 * Every network string request made here goes through this method, so the holder passed in
		 * receives the response.
		 */
		private void getDataFromNet(String url,DataHolder holder){
			HttpRequestFactory.getString(url,  holder);
		}
	 
		public void getImage(String url,ImageView imageView){
			// Default form: page type 2, caching on, no default bitmap, size 0 by 0.
			this.getImage(url, imageView,2, true, null,0,0);
		}
		
		
		/**
		 * The resource is shown right away; it is also decoded into a bitmap so the full form can
		 * reuse it as its default.
		 */
		public void getImage(String url,ImageView imageView,int defaultImgId){
			 if(imageView!=null && defaultImgId>0){
				 imageView.setImageResource(defaultImgId);
			 }
			this.getImage(url, imageView,  2, true, imageView==null?null:BitmapTool.decodeResource(imageView.getContext(), defaultImgId),0,0);
		}
		
		public void getImage(String imgUrl,ImageView imageView,int which,boolean isCache,Bitmap defaultImg,int desWidth,int desHeight){
			
			// A null or empty URL, or no view, ends the request; a present view shows the default
			// bitmap, which may be null and then clears the image.
			if(imgUrl==null || imgUrl.equals("") || imageView==null){
				if(imageView!=null){
					imageView.setImageBitmap(defaultImg);
				}
				return;
			}
			
			final String tag1=imageView.hashCode()+"";
			final String tag2=tag1+imageView.getTag();
		  if(tag2!=null){
			  MyAsyncTaskHandler.cancel(tag2);
		   }
         // The key of this request, view hashCode plus URL, is what the cache and network loaders
         // register their work under.
         final String tag=tag1+imgUrl;        
	     imageView.setTag(imgUrl);
	     if(isCache){
	          Bitmap bitmap=MemoryBitmapCache.getInstance().get(imgUrl+desWidth+"x"+desHeight);
	          if(bitmap!=null){
	        	   imageView.setImageBitmap(bitmap);
	        	   return ;
	        	}
          }
	     // Reached only on a memory miss or with caching off; the default covers the view until a
	     // slower source answers.
	     imageView.setImageBitmap(defaultImg);
         
	     // Caching on means the disk cache is tried next and the network only on a miss; caching
	     // off goes straight to the network.
	     if(isCache){
	    	 this.getImageFromCache(tag,imgUrl, imageView, which, isCache, defaultImg, desWidth, desHeight);
	     }else{
	    	 this.getImageFromNet(tag,imgUrl, imageView, which, isCache, defaultImg, desWidth, desHeight);
	     }
		}
		
		/**
		 * Like getImage but delivers the bitmap to a listener instead of a view; an empty URL
		 * reports onNoData(0).
		 */
		public void getBitmap(String imgUrl,int which,boolean isCache,int desWidth,int desHeight,DataListener listener){
			
			if(imgUrl==null || imgUrl.equals("")){
				  if(listener!=null){
					  listener.onNoData(0);
				  }
				return;
			}
          if(isCache){
	          Bitmap bitmap=MemoryBitmapCache.getInstance().get(imgUrl+desWidth+"x"+desHeight);
	          if(bitmap!=null){
	        	   if(listener!=null){
	        		        listener.onDataReady(bitmap);
	        	   }
	        	   return ;
	          }
          }
	     
	      if(isCache){
	    	 this.getBitmapFromCache(imgUrl,which, isCache,desWidth,desHeight, listener);
	      }else{
	    	 this.getBitmapFromNet(imgUrl,which, isCache,desWidth,desHeight, listener);
	      }
		}
		

		private void getBitmapFromNet(final String url,final int which,final boolean isCache,final int desWidth,final int desHeight,final DataListener dataListener){
			

			// Each failure point, no result, no reply or no decoded bitmap, ends with onNoData(0)
			// so the listener always gets an answer.
			HttpRequestFactory.getBitmap(url, desWidth, desHeight, new HttpConnectionListener() {
				

				@Override
				public void downloadEnd(HttpTask httpTask, Object obj) {
					if(obj==null){
						 if(dataListener!=null) dataListener.onNoData(0);
						return;
					}
					NetBitmap reply =(NetBitmap)obj;
					if(reply==null){
						 if(dataListener!=null) dataListener.onNoData(0);
					     return;
					}
					Bitmap bitmap=reply.bmp;
					if(bitmap==null){
						 if(dataListener!=null) dataListener.onNoData(0);
						return;
					}
					if(dataListener!=null){
						// The listener is told before caching, so a failing cache write cannot
						// stop delivery.
						dataListener.onDataReady(bitmap);
		          	}
				
					if(isCache){
					 try {
						if(isCache){
				        MemoryBitmapCache.getInstance().put(url+desWidth+"x"+desHeight, bitmap);
						}
				        // Page type 1 goes to the first-page image cache and any other value to
				        // the other-page cache, both keyed by the URL's hashCode.
				        if(which==1){
				           CacheFactory.getFirstPageImageCache().put(Integer.valueOf(url.hashCode()), reply.bitmapTool);
				        }else{
					       CacheFactory.getOtherPageImageCache().put(Integer.valueOf(url.hashCode()), reply.bitmapTool);
				        }
					 } catch (Exception e) {
					 }
					}
				}
			});
		}
		
		/**
		 * Fades from a transparent layer to the bitmap over duration milliseconds; an ImageView
		 * gets it as its image, any other view as its background.
		 */
		public void fadeInDisplay(View imageView, Bitmap bitmap,int duration) {
			final TransitionDrawable td = new TransitionDrawable(new Drawable[]{
                    new ColorDrawable(Color.TRANSPARENT), new BitmapDrawable(imageView.getResources(),bitmap) });

    
		    if(imageView instanceof ImageView){
		        ((ImageView)imageView).setImageDrawable(td);
		    }else{
		       imageView.setBackgroundDrawable(td);
		    }
		    td.startTransition(duration);
		}
		
		/**
		 * Same fade for an ImageView with a fixed 500 ms duration.
		 */
		private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
			final TransitionDrawable td = new TransitionDrawable(new Drawable[]{
                    new ColorDrawable(Color.TRANSPARENT), new BitmapDrawable(imageView.getResources(),bitmap) });

    
       		imageView.setImageDrawable(td);
		    td.startTransition(500);
		}
		
		private void getImageFromNet(final String tag,final String url,final ImageView imageView,final int which,final boolean isCache,final Bitmap defaultBitmap,final int desWidth,final int desHeight){
			HttpRequestFactory.getBitmap(tag,url, desWidth, desHeight,new HttpConnectionListener() {
				

				@Override
				public void downloadEnd(HttpTask task, Object obj) {
					// A missing result or task is logged and dropped, so the view keeps the
					// default it was given.
					if(obj==null || task==null ){
						 LogManager.d(TAG, "Net  http url----="+(task==null?null:task.getRequestUrl())+"  url="+url);
						return;
					}
					
					// The response must be for this URL, and the view must still be tagged with
					// it; a recycled view tagged with another URL keeps its new content.
					if(!task.getRequestUrl().equals(url)){
						 LogManager.d(TAG, "Net  http url----="+task.getRequestUrl()+"  url="+url);
						 return;
					 }
					
					// The tag is cast to String, which holds because the image methods set it to a
					// path or URL.
					if(!((String)imageView.getTag()).equals(url)){
						 LogManager.d(TAG, "Net  过滤----  id="+imageView.getId()+ "  url="+url);
						 return;
					}
					
					NetBitmap netBitmap=(NetBitmap)obj;
					
					Bitmap bitmap=netBitmap.bmp;
					
					if(bitmap==null){
						return;
					}
					fadeInDisplay(imageView, bitmap);
	            	
					// Caching stores the bitmap in memory under URL plus size and the wrapped
					// bitmap in the page-type cache, with write failures ignored.
					if(isCache){
	            	try {
	            		if(isCache){
	                      MemoryBitmapCache.getInstance().put(url+desWidth+"x"+desHeight, bitmap);
	            		}
	                    if(which==1){
	                       CacheFactory.getFirstPageImageCache().put(Integer.valueOf(url.hashCode()), netBitmap.bitmapTool);
	                    }else{
					       CacheFactory.getOtherPageImageCache().put(Integer.valueOf(url.hashCode()), netBitmap.bitmapTool);
	                    }
					} catch (Exception e) {
					}
				 }
				}
			});
		}
		
		private void getImageFromCache(final String tag,final String url,final ImageView imageView,final int which,final boolean isCache,final Bitmap defaultBitmap,final int desWidth,final int desHeight){
			
			// A cache task for a different URL, or no cached object, falls back to the network
			// with the same arguments.
			MyCacheManager.getImgFromCache(imageView, url,tag,desWidth, desHeight, 0, new CacheTask.VisitCacheListener() {
				
				
				@Override
				public void OnResult(CacheTask task, Object obj) {
					
					if(task==null || task.getRequestUrl() ==null || (!task.getRequestUrl().equals(url)) || obj==null){
						getImageFromNet(tag,url, imageView, which, isCache, defaultBitmap, desWidth, desHeight);
						return;
					}
					
					 // Even with a valid hit, the result is dropped if the view has since been
					 // tagged with another URL.
					 final String tempCacheUrl = (String)imageView.getTag();
					 if(!tempCacheUrl.equals(url)){
						 LogManager.d(TAG, "Cache 过滤-------------------ur=="+tempCacheUrl);
						 return;
					 }
					long time=System.currentTimeMillis();
				        	Bitmap bmp=(Bitmap) obj;
				        	// An expired entry is not drawn here; the network is asked instead and
				        	// receives the stale bitmap as its default bitmap argument.
				        	if(task.isExpired()){	
				        		LogManager.d(TAG, "Cache isExpired-------------------ur=="+tempCacheUrl);
				        		
				        		getImageFromNet(tag,url, imageView, which, isCache, bmp, desWidth, desHeight);
				        	}else{
					        	// A fresh hit is copied to the memory cache and shown without the
					        	// fade.
					        	if(isCache){
				        	    MemoryBitmapCache.getInstance().put(url+desWidth+"x"+desHeight, bmp);
					        	}
				                imageView.setImageBitmap(bmp);
				        	}
				        	
				        	// Prints the time taken by this step in milliseconds.
				        	System.out.println("time------>"+(System.currentTimeMillis()-time));
				        
				}
			});
		}
		
	
		private void getBitmapFromCache(final String url,final int which,final boolean isCache,final int desWidth,final int desHeight,final DataListener dataListener){
			
			MyCacheManager.getImgFromCache(url, desWidth, desHeight, 0, new CacheTask.VisitCacheListener() {
				
				
				@Override
				public void OnResult(CacheTask t, Object obj){
					
						// Any cached object is treated as a Bitmap, copied to memory and handed to
						// the listener; expiry is not checked here. No object falls back to the
						// network.
						if(obj!=null){
						Bitmap bmp=(Bitmap) obj;
						if(isCache){
			        	   MemoryBitmapCache.getInstance().put(url+desWidth+"x"+desHeight, bmp);
						}
			        	if(dataListener!=null){
			        		dataListener.onDataReady(obj);
			        	}
						}else{
							getBitmapFromNet(url,which, isCache,desWidth,desHeight, dataListener);
						}
	
				}
			});
		}

		
		/**
		 * Callback for panorama loads; the network path calls it with null on failure.
		 */
		public interface IGetPanorama{
			public void onGetPanorama(Bitmap b);
		}
		
		/**
		 * Empty or null URLs return without calling back, so the caller hears nothing.
		 */
		public void getPanorama(String url,boolean isCache,IGetPanorama callBack,HttpHandlerStateListener handler){
			 if(url==null || url.equals("")){
				 return;
			 }
			if(isCache){
				this.getPanoramaFromCache(url, isCache,callBack,handler);
			}else{
				this.getPanoramaFromNet(url, isCache,callBack,handler);
			}
		}
		
		private void getPanoramaFromCache(final String url,final boolean isCache,final IGetPanorama listener,final HttpHandlerStateListener handler){
			
			MyCacheManager.getPanoramaFromCache(url, new CacheTask.VisitCacheListener() {
			
			
	         @Override
	         public void OnResult(CacheTask t, Object obj){
		
				// Mismatched task URL, missing result or a wrapper with no bitmap all fall back to
				// the network.
				if(t==null || t.getRequestUrl() ==null || (!t.getRequestUrl().equals(url)) || obj==null){
					getPanoramaFromNet(url, isCache,listener,handler);
					return;
				}
				
				BitmapEx bitmapEx=(BitmapEx)obj;
				Bitmap bmp =bitmapEx.getBitmap();
	        	if(bmp!=null){
	        		listener.onGetPanorama(bmp);
	        	}else{
	        		getPanoramaFromNet(url, isCache,listener,handler);
	        	}
			}
		});
	}
	
	private void getPanoramaFromNet(final String url,final boolean isCache,final IGetPanorama listenerPanorama,final HttpHandlerStateListener listener){
		
		HttpRequestFactory.getPanorama(url, new HttpConnectionListener() {
			
			@Override
			public void downloadEnd(HttpTask httpTask, Object obj) {
				// Every path through this callback calls onGetPanorama once, with null when the
				// result is missing or belongs to another URL.
				if(obj==null || httpTask==null ){
					listenerPanorama.onGetPanorama(null);
					return;
				}
				
				if(!httpTask.getRequestUrl().equals(url)){
					listenerPanorama.onGetPanorama(null);
					return;
				 }
				
				NetBitmap netBitmap=(NetBitmap)obj;
				
				BitmapEx bitmapTool=netBitmap.bitmapTool;
				
				Bitmap bitmap=netBitmap.bmp;
				
				// The bitmap is delivered before caching, and may itself be null.
				listenerPanorama.onGetPanorama(bitmap);		
				
				if(isCache){
	            	try {
	            	   // The whole BitmapEx wrapper is cached under the URL's hashCode in the
	            	   // panorama cache, the cache that the cache path reads back; a write failure
	            	   // is ignored.
	            	   CacheFactory.getPanoramaCache().put(Integer.valueOf(url.hashCode()), bitmapTool);
					} catch (Exception e) {
					}
			    }
			}
		},listener);
	}
	
}
