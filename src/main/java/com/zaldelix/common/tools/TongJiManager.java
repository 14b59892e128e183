/*
 * Singleton that forwards click event ids to the registered ITongji handler; until setITongji is
 * called, sendClick does nothing.
 */
package com.zaldelix.common.tools;

/**
 * 统计管理类
 * 
 */
public class TongJiManager {

	private static TongJiManager mInstance = new TongJiManager();
	
	private TongJiManager(){
	}
	
	public static TongJiManager getInstance(){
		return mInstance;
	}
	
	public void sendClick(String eventId){
		if(mITongji!=null){
			mITongji.sendOnClick(eventId);
		}
	}
	
	public ITongji mITongji;
	
	public void setITongji(ITongji iTongji){
		mITongji=iTongji;
	}
	
	public interface ITongji{
		public void sendOnClick(String eventId);
	}
	
}
