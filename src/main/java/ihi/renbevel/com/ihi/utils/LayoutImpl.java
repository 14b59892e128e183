/*
 * Lays out the video windows inside a FrameLayout from JSON layout messages, placing each slot's
 * SurfaceView and binding it to the AV manager by channel id. Each window index owns a LayoutView
 * holding the current LayoutInfo and a display surface that is created the first time it is
 * needed. The capture channel is shown on one shared capture surface, and a USB camera channel on
 * the USB view. layoutUpdate and videoSizeChanged parse messages with fastjson and call
 * buildLayout, which does nothing until setAvMgr has supplied a manager. initLayout must run
 * before any update, because mLayoutArr and the frame are used directly.
 */
package ihi.renbevel.com.ihi.utils;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lkl.opengl.MyGLSurfaceView;
import com.renbevel.ihi.comm.av.bean.LayoutView;
import com.renbevel.ihi.comm.meeting.model.LayoutData;
import com.renbevel.ihi.comm.meeting.model.LayoutInfo;
import com.renbevel.ihi.comm.meeting.model.ResJson;
import com.renbevel.ihi.comm.meeting.model.VideoSizeChangedData;

import ihi.renbevel.com.ihi.IHI_Surface;
import ihi.renbevel.com.ihi.IHiAvMgr;
import ihi.renbevel.com.ihi.UsbCamera;
import ihi.renbevel.com.ihi.VideoCallActivity;

import java.util.ArrayList;
import java.util.List;

public class LayoutImpl {
	
	/**
	 * The fields from mContext down to mUsbView are all reset by unInitLayout and rebuilt by
	 * initLayout_1 for a new frame.
	 */
	private Context mContext;
	private SurfaceView[] mSurfaceArr;
	private FrameLayout mPlayerSufaceFrame;
	private SurfaceView mCaptureSurface;
	private IHiAvMgr mAvMgr;
	private LayoutView[] mLayoutArr;
	private int mWinNum = 0;
	private static final String TAG = "LayoutImpl";
	/**
	 * previewWidth and previewHeight record the last size pushed to the camera, so surfaceChanged
	 * can skip repeats. surfaceDestroyed sets them to 0, which makes the next surfaceChanged
	 * always update the camera surface.
	 */
	private boolean mCaptureSurfaceReady = false;
	private int previewWidth = 0;
	private int previewHeight = 0;
	private View mUsbView;
	private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
		
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.i(TAG, "captureSurface Destroyed");
			mCaptureSurfaceReady = false;
			previewWidth = 0;
			previewHeight = 0;
			if (mAvMgr != null) {
				mAvMgr.destroyCameraSurface();
			}
		}
		
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Log.i(TAG, "captureSurface created");
		}
		
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			Log.i(TAG, "captureSurface changed");
			mCaptureSurfaceReady = true;
			if (width != previewWidth || height != previewHeight) {
				previewWidth = width;
				previewHeight = height;
				if (mAvMgr != null) {
					mAvMgr.updateCameraSurface(holder.getSurface());
				}
			}
		}
	};
	/**
	 * A negative count is clamped to 0, and an unchanged count does nothing. initLayout_1 sets
	 * mUsbView to null, so the USB view is saved first and added back to the rebuilt frame if it
	 * is not already a child.
	 */
	public void initWinNum(int num) {
		if (num <= 0) {
			num = 0;
		}
		if (num != mWinNum) {
			IHI_Sdk_v1.getInstance().setWinNum(num);
			FrameLayout mPlayerSufaceFrame_ = mPlayerSufaceFrame;
			if (mPlayerSufaceFrame_ != null) {
				View mUsbView_ = mUsbView;
				unInitLayout();
				mWinNum = num;
				initLayout_1(mPlayerSufaceFrame_);
				mUsbView = mUsbView_;
				if (mUsbView != null && mPlayerSufaceFrame.indexOfChild(mUsbView) < 0) {
					mPlayerSufaceFrame.addView(mUsbView);
				}
			} else {
				mWinNum = num;
			}
		}
	}
	
	/**
	 * The capture surface is added first, so it is the frame's first child. Every slot starts with
	 * a null surface, because mSurfaceArr is freshly allocated; getDisplaySurfaceView creates each
	 * one lazily.
	 */
	private void initLayout_1(FrameLayout PlayerSufaceFrame) {
		mContext = PlayerSufaceFrame.getContext();
		mPlayerSufaceFrame = PlayerSufaceFrame;
		mLayoutArr = new LayoutView[mWinNum];
		/**
		 * 初始化本地摄像头预览层
		 */
		mCaptureSurface = new SurfaceView(mContext);
		mPlayerSufaceFrame.addView(mCaptureSurface);
		mCaptureSurface.setVisibility(View.INVISIBLE);
		SurfaceHolder sfh = mCaptureSurface.getHolder();
		sfh.addCallback(mSurfaceCallback);
		
		mSurfaceArr = new SurfaceView[mWinNum];
		for (int i = 0; i < mWinNum; i++) {
			mLayoutArr[i] = new LayoutView(mSurfaceArr[i]);
		}
		mUsbView = null;
	}

	/**
	 * Rebuilds only when the frame differs from the current one, so passing the same frame again
	 * keeps existing slots.
	 */
	public void initLayout(FrameLayout PlayerSufaceFrame) {
		if (PlayerSufaceFrame != mPlayerSufaceFrame) {
			//先隐藏
			unInitLayout();
			initLayout_1(PlayerSufaceFrame);
		}
	}

	/**
	 * Needs a frame already set by initLayout, since it dereferences mPlayerSufaceFrame. Capture
	 * runs at 1280x720.
	 */
	public void initUsbCameraView(View usbCameraView) {
		mUsbView = usbCameraView;
		if (mPlayerSufaceFrame.indexOfChild(mUsbView) < 0) {
			mPlayerSufaceFrame.addView(mUsbView);
		}
		int captureWidth = 1280;
		int captureHeight = 720;
		UsbCamera.init(mUsbView, VideoCallActivity.getInstance(), 4096*1000, captureWidth, captureHeight);
	}

	/**
	 * The frame and USB view are copied out because unInitLayout sets both to null. That null
	 * frame also makes initLayout's comparison succeed, forcing a rebuild.
	 */
	public void resetLayout(){
		if(mWinNum > 0){
			FrameLayout tempPlayerSufaceFrame = mPlayerSufaceFrame;
			View tempUsbView = mUsbView;
			unInitLayout();
			initLayout(tempPlayerSufaceFrame);
			if(tempUsbView != null) {
				initUsbCameraView(tempUsbView);
			}
		}
	}

	/**
	 * Each occupied slot is emptied in turn. A remote slot's channel is detached by giving it an
	 * IHI_Surface with a null view, its info is cleared, and buildLayout with null info hides the
	 * view. Only then are the child views and arrays dropped.
	 */
	public void unInitLayout() {
		if (mPlayerSufaceFrame == null) return;
		hideLayout();

		if (mWinNum > 0) {
			for (int i = 0; i < mWinNum; i++) {
				LayoutInfo info = mLayoutArr[i].getLayoutInfo();
				if (info != null) {
					if (!mLayoutArr[i].isCapture()) {
						mAvMgr.setVideoSurface(info.getSn(), new IHI_Surface(null, 1));
					}
					mLayoutArr[i].setLayoutInfo(null);
					buildLayout(i, info.getSn());
				}
			}
			mCaptureSurface = null;
			mPlayerSufaceFrame.removeAllViews();
			mLayoutArr = null;
			mPlayerSufaceFrame = null;
			mSurfaceArr = null;
			mContext = null;
			mUsbView = null;
		}
	}

	public void setAvMgr(IHiAvMgr avMgr) {
		mAvMgr = avMgr;
	}

	/**
	 * Deletions are applied before additions and updates, so a slot removed and re-added in one
	 * message ends up filled. Entries whose index is outside 0..mWinNum-1 are ignored.
	 */
	public void layoutUpdate(String layoutJson) {
		ResJson<LayoutData> resJson = JSON.parseObject(layoutJson, new TypeReference<ResJson<LayoutData>>() {});
		if (resJson != null && resJson.getData() != null) {
			LayoutData data = resJson.getData();
			if(data.getDel() != null && data.getDel().size() > 0) {
				//del
				for(LayoutInfo info : data.getDel()) {
					int index = info.getIndex();
					if(index >= 0 && index < mWinNum) {
						mLayoutArr[index].setLayoutInfo(null);
						buildLayout(index, info.getSn());
					}
				}
			}
			List<LayoutInfo> buildList = new ArrayList<>();
			//add & update
			if(data.getAdd() != null && data.getAdd().size() > 0) {
				buildList.addAll(data.getAdd());
			}
			if(data.getUpdate() != null && data.getUpdate().size() > 0) {
				buildList.addAll(data.getUpdate());
			}
			if(buildList.size() <= 0 ) return;
			buildLayout(buildList);
		}
	}
	/**
	 * Creates an empty LayoutInfo when the slot has none, so the video size is kept until a layout
	 * arrives. It then rebuilds the slot for the channel named in the message.
	 */
	public void videoSizeChanged(String videoSizeChangedJson) {
		ResJson<VideoSizeChangedData> resJson = JSON.parseObject(videoSizeChangedJson, new TypeReference<ResJson<VideoSizeChangedData>>(){});
		if(resJson == null || resJson.getData() == null) return;
		VideoSizeChangedData data = resJson.getData();
		int index = data.getIndex();
		if(index < 0 || index >= mWinNum) return;
		LayoutView layout = mLayoutArr[index];

		if(layout.getLayoutInfo() == null) {
			layout.setLayoutInfo(new LayoutInfo());
		}

		if(layout.getLayoutInfo() != null) {
			layout.getLayoutInfo().setVideoSize(data.getWidth(),data.getHeight());
		}
		buildLayout(data.getIndex(), data.getChId());
	}
	private void initDisplayMap() {
		for(int i=0;i<mWinNum;i++){
			if (mSurfaceArr[i] != null) {
				mSurfaceArr[i].invalidate();
				mSurfaceArr[i].setVisibility(View.INVISIBLE);
			}
		}
		hideCaptureLayout();
	}
	/**
	 * Moves the capture surface off-screen to (-100, -100), shrinks it to 100x100 and hides it.
	 */
	private void hideCaptureLayout() {
		if(mCaptureSurface != null ) {
			mCaptureSurface.setX(-100);
		    mCaptureSurface.setY(-100);
		    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 100);
		    mCaptureSurface.setLayoutParams(params);
			mCaptureSurface.invalidate();
			mCaptureSurface.setVisibility(View.INVISIBLE);
		}
	}
	private void hideLayout() {
		hideCaptureLayout();

		if (mLayoutArr != null) {
			for(int i = 0;i < mWinNum;++i) {
				LayoutView layout = mLayoutArr[i];
				SurfaceView sfv = layout.getSurfaceView();
				if (sfv != null) {
					sfv.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	/**
	 * Software decoding gets an OpenGL surface rotated 90 degrees; otherwise a plain SurfaceView
	 * is used. The new surface is added to the frame and cached for its index.
	 */
	private SurfaceView getDisplaySurfaceView(int index) {
		if(index < 0 || index >= mWinNum) return null;
		if(mSurfaceArr[index] == null) {
			if(!mAvMgr.needUseSwDec()) {
				mSurfaceArr[index] = new SurfaceView(mContext);
				mPlayerSufaceFrame.addView(mSurfaceArr[index]);
			}else {
				SurfaceView sfv = new MyGLSurfaceView(mContext);
				mSurfaceArr[index] = sfv;
				mPlayerSufaceFrame.addView(mSurfaceArr[index]);
				((MyGLSurfaceView)sfv).setDisplayOrientation(90);
			}
		}
		return mSurfaceArr[index];
	}
	/**
	 * With null info the slot is hidden: a capture slot hides the shared capture surface, and any
	 * other slot hides its own surface. With info, a USB camera channel goes to the USB view. The
	 * capture channel moves the slot onto the capture surface and hides its own surface. Leaving
	 * the capture channel hides the capture surface again.
	 */
	private void buildLayout(int index, int chId) {
		Log.d(TAG,"buildLayout index=" + index + " sn=" + chId);
		if(index < 0 || index >= mWinNum || mAvMgr == null) return;
		LayoutView layout = mLayoutArr[index];
		if(layout.getSurfaceView() == null) {
			SurfaceView sfv = getDisplaySurfaceView(index);
			layout.setSurfaceView(sfv);
			sfv.setVisibility(View.INVISIBLE);
		}

		LayoutInfo info = layout.getLayoutInfo();
		boolean local = false;
		if(info == null) {
			if(layout.isCapture()) {
				hideCaptureLayout();
				layout.setCapture(false);
			}else {
				SurfaceView sfv = layout.getSurfaceView();
				sfv.setVisibility(View.INVISIBLE);
			}
		}else {
			if(UsbCamera.hasUsbCamera() && chId == UsbCamera.getInstance().getChId()) {
				local = true;
			}else {
				if(!layout.isCapture()) {
					if(chId == mAvMgr.getVideoCaptureChId()) {
						layout.setCapture(true);
						layout.getSurfaceView().invalidate();
						layout.getSurfaceView().setVisibility(View.INVISIBLE);
					}
				}else {
					if(chId != mAvMgr.getVideoCaptureChId()) {
						layout.setCapture(false);
						mCaptureSurface.invalidate();
						mCaptureSurface.setVisibility(View.INVISIBLE);
					}
				}
			}
			int vw = info.getVideoWidth();
			int vh = info.getVideoHeight();
			int w = info.getW();
			int h = info.getH();
			int x = info.getX();
			int y = info.getY();
			// "crop" skips the padding below and uses scale type 2; any other mode pads the cell
			// to the video's aspect ratio and uses type 1.
			int sclType = 1; //contain
			String m = info.getM();
			if(m != null && m.equals("crop")) {
				sclType = 2;//cover
			}else {
				Log.d(TAG,"hdihi.uac x="+x+" y="+y+" w="+w+" h="+h+" vw="+vw+" vh="+vh);
				// Example of a portrait video: cell 640x360 and video 480x640 give vwh=172800 and
				// wvh=409600. Then pad=(640-270)/2=185, so x grows by 185 and w becomes 270,
				// matching 3:4. A wider video pads y and h in the same way. A zero in any size
				// skips the padding.
				if(w != 0 && h != 0 && vw != 0 && vh != 0 ) {
					int vwh = vw * h;
					int wvh = w * vh;
					if (vwh < wvh) {
						// 竖屏
						int pad = (int) ((w - vwh * 1.0 / vh) / 2.0);
						x += pad;
						w -= pad * 2;
					} else if (vwh > wvh) {
						// 横屏
						int pad = (int) ((h - wvh * 1.0 / vw) / 2.0);
						y += pad;
						h -= pad * 2;
					}
				}
				Log.d(TAG,"hdihi.uac 2 x="+x+" y="+y+" w="+w+" h="+h+" vw="+vw+" vh="+vh);
			}

			if(local) {
				changeLayout1(mUsbView, x, y, w, h,info.getZ(),info.getLocalVideo());
			}else if(!layout.isCapture()) {
				changeLayout(layout.getSurfaceView(), x, y, w, h,info.getZ(),info.getLocalVideo());
				mAvMgr.setVideoSurface(chId, new IHI_Surface(layout.getSurfaceView(), sclType));
			}else {
				changeLayout(mCaptureSurface, x, y, w, h,info.getZ(),info.getLocalVideo());
			}
		}
	}

	/**
	 * The old slot's video size is copied into the incoming info, so a size from videoSizeChanged
	 * is kept when the layout is replaced.
	 */
	private void buildLayout(List<LayoutInfo> layoutList) {
		LayoutView layout = null;
		for(LayoutInfo info : layoutList) {
			int index = info.getIndex();
			if(index < 0 || index >= mWinNum) continue;
			layout = mLayoutArr[index];
			LayoutInfo oldInfo = layout.getLayoutInfo();
			if (oldInfo != null) {
				info.setVideoSize(oldInfo.getVideoWidth(),oldInfo.getVideoHeight());
			}
			layout.setLayoutInfo(info);
			Log.i(TAG, "...layoutInfo..." + info.toString());
			buildLayout(index,info.getSn());
		}
	}

	/**
	 * The view must already be in the frame so that getLayoutParams is non-null. The local flag
	 * shows the view with a transparent background, while false sets it GONE. A z value above 0
	 * puts the surface on top and in the media overlay layer.
	 */
	public void changeLayout(SurfaceView playerView, int x, int y, int w, int h,int order,boolean local) {
		ViewGroup.LayoutParams params = playerView.getLayoutParams();
		params.width = w;
		params.height = h;
		playerView.setLayoutParams(params);
		playerView.setX(x);
		playerView.setY(y);
		if (local) {
			playerView.invalidate();
			playerView.setVisibility(View.VISIBLE);
			playerView.setBackgroundColor(0);
			Log.i(TAG, "changeLayout show");
		} else {
			playerView.setVisibility(View.GONE);
		}
		if (order > 0) {
			playerView.setZOrderOnTop(true);
			playerView.setZOrderMediaOverlay(true);
		}else {
			playerView.setZOrderOnTop(false);
			playerView.setZOrderMediaOverlay(false);
		}
	}

	/**
	 * Same positioning as changeLayout for a plain View, but it only ever makes the view visible
	 * and leaves the z-order unchanged.
	 */
	public void changeLayout1(View playerView, int x, int y, int w, int h,int order,boolean local) {
		ViewGroup.LayoutParams params = playerView.getLayoutParams();
		params.width = w;
		params.height = h;
		playerView.setLayoutParams(params);
		playerView.setX(x);
		playerView.setY(y);
		if (local) {
			playerView.invalidate();
			playerView.setVisibility(View.VISIBLE);

			Log.i(TAG, "changeLayout show");
		}
	}
}
