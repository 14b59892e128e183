/*
 * Player abstraction covering data source, display surface, playback control and position queries,
 * with a set of state codes and one callback interface per player event. Each callback receives
 * the IMediaPlayer that raised it, so one listener can serve several players.
 */
package com.zaldelix.common.play;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 抽取一个播放器接口文件
 */
public interface IMediaPlayer {

	/**
	 * 播放器的状态
	 */
	public static final int STATE_IDLE = 0;// 初始化状态
	public static final int STATE_INITIALIZED = 1;// 设置完datasource和display之后的状态
	public static final int STATE_PREPARING = 2;// 正在准备状态
	public static final int STATE_PREPARED = 3;// 准备就绪状态
	public static final int STATE_STARTED = 4;// 开始播放状态
	public static final int STATE_PAUSED = 5;// 暂停状态
	public static final int STATE_STOPED = 6;// 停止状态
	public static final int STATE_PLAYBACK_COMPLETE = 7;// 播放结束状态
	public static final int STATE_END = 8;// 播放器销毁状态
	public static final int STATE_ERROR = 9;// 播发出错状态
	/**
	 * The undefined state is -1, outside the 0 to 9 range of the defined states, so it cannot
	 * clash with any of them.
	 */
	public static final int STATE_UNDEF = -1;// 状态未定义

	public void setScreenOnWhilePlaying(boolean screenOn);

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l);

	public void setOnSeekCompleteListener(OnSeekCompleteListener l);

	public void setOnInfoListener(OnInfoListener l);

	public void setOnFlagErrorListener(OnFlagErrorListener l);

	public void setOnCompletionListener(OnCompletionListener l);

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener l);

	public void setDataSource(Context context, Uri uri);

	public void setDataSource(String path);

	public void setAudioStreamType(int type);

	public void pause();

	public void start();

	public void stop();

	public void prepare();

	public void prepareAsync();

	public boolean isPlaying();

	public int getCurrentPosition();

	public int getDuration();

	public void setDisplay(SurfaceHolder holder);

	public void setSurfaceType(SurfaceView surfaceView);

	/**
	 * Takes a Surface together with an x and y position in one call, unlike setDisplay, which
	 * takes a SurfaceHolder.
	 */
	public void setSurfaceAndPos(Surface Surface, int x, int y);

	// 查看当前MediaPlayer状态
	public int getCurrentState();

	public void reset();

	public void release();

	public int getVideoHeight();

	public int getVideoWidth();

	public void seekTo(int msec);
	
	public int getBufferProgress();

	/**
	 * Factory method declared on the instance itself, returning an IMediaPlayer for the given
	 * context and URI.
	 */
	public IMediaPlayer CreateMediaPlayer(Context con, Uri uri);

	public void setOnPreparedListener(OnPreparedListener l);

	public static interface OnPreparedListener {
		public void onPrepared(IMediaPlayer mp);
	}

	public static interface OnBufferingUpdateListener {
		/**
		 * Pushes buffering progress as percent, whereas getBufferProgress lets the caller poll for
		 * it.
		 */
		public void onBufferingUpdate(IMediaPlayer mp, int percent);
	}

	public static interface OnVideoSizeChangedListener {
		public void onVideoSizeChanged(IMediaPlayer mp, int width, int height);
	}

	public static interface OnSeekCompleteListener {
		public void onSeekComplete(IMediaPlayer mp);
	}

	public static interface OnCompletionListener {
		public void onCompletion(IMediaPlayer mp);
	}

	public static interface OnInfoListener {
		/**
		 * The info and error callbacks both carry a what and an extra code and return a boolean to
		 * the player.
		 */
		public boolean onInfo(IMediaPlayer mp, int what, int extra);
	}

	public static interface OnFlagErrorListener {
		public boolean onFlagError(IMediaPlayer mp, int what, int extra);
	}

}
