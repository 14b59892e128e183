/*
 * Keeps per-stream display state for received video and runs a background thread that decodes it.
 * Each entry is a DisplayInfo in a concurrent map, usually keyed by sn, and initDisplayMap also
 * uses sn as the entry's stream id. startStream attaches an AV stream from the engine to an entry,
 * and the "videoSelect" thread calls selectStream every 20 ms to decode packets for each ready
 * entry onto its surface. start, pause and stop drive that thread through two volatile flags, and
 * stop joins the thread and stops every stream before it clears the map.
 */
package com.renbevel.ihi.comm.meeting.presenter.impl;

import android.media.MediaCodec;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;

import com.zaldelix.common.tools.LogManager;
import com.lkl.opengl.MyGLSurfaceView;
import com.renbevel.ihi.comm.av.bean.LayoutView;
import com.renbevel.ihi.comm.meeting.IHiMeeting;
import com.renbevel.ihi.comm.meeting.model.DisplayInfo;
import com.renbevel.ihi.comm.meeting.model.LayoutInfo;
import com.renbevel.ihi.comm.meeting.model.MeetingMember;
import com.renbevel.ihi.comm.meeting.presenter.IDisplayInfoPresenter;
import com.renbevel.sdk.hdihi.AvPacket;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoDisplayInfoPresenter implements IDisplayInfoPresenter {
    private final static String TAG = "vvv";

    /**
     * The map is shared between the selector thread and caller threads, which is why it is
     * concurrent; its iterators tolerate entries being added or removed during a pass.
     */
    private Map<Integer, DisplayInfo> mDisplayInfoMap = new ConcurrentHashMap<>(); // 维护用户的画面信息
    private Looper mLooper;
    /**
     * Both flags start true, meaning stopped and paused. The selector thread reads them on every
     * loop, so they are volatile.
     */
    private volatile boolean stopSelector;
    private volatile boolean pauseSelector;
    private Thread videoThread;

    /**
     * When this is true, the constructor creates a fresh capture file and replaces the default
     * recVideo path with one under external storage.
     */
    private boolean writeFile = false;
    private String recVideo = "/data/recv.h264";

    private IHiMeeting mIHiSdk;

    public VideoDisplayInfoPresenter(IHiMeeting iHiSdk) {
        mIHiSdk = iHiSdk;
        if (writeFile) {
            createTestFile();
        }

        stopSelector = true;
        pauseSelector = true;
    }

    private void init() {
        // A Java thread cannot be started twice, so stop drops this reference and the next start
        // builds a new thread through init.
        videoThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // If the engine or its stream manager is missing when the thread begins, the
                // thread returns at once without changing the flags.
                if (mIHiSdk.getEngine() == null || mIHiSdk.getEngine().getmAvStreamMgr() == null || mDisplayInfoMap == null) {
                    return;
                }

                while (!stopSelector) {
                    // While paused, the loop keeps sleeping in 20 ms steps instead of exiting, so
                    // resuming only needs the flag cleared.
                    if (!pauseSelector) {
                        selectStream();
                    }

                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        videoThread.setName("videoSelect");
    }

    @Override
    public void release() {
        stop();
        // stop runs first, so the selector thread has finished before any entries are released.
        releaseAllMap();
    }
    @Override
    public void start() {
        if (videoThread == null) {
            init();
        }

        // If the thread is already running and not paused, there is nothing to do. A paused but
        // live thread only has pauseSelector cleared. The thread is started only when stopSelector
        // was set, as on the first call after construction or after stop.
        if (!videoThread.isInterrupted() && videoThread.isAlive() && !stopSelector && !pauseSelector) {
            return;
        }

        pauseSelector = false;
        if (stopSelector) {
            stopSelector = false;
            try {
                videoThread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void pause() {
        pauseSelector = true;
    }

    @Override
    public void stop() {
        // The flag is set before the join so the loop, and selectStream's per-entry check, see it
        // and let the thread end.
        stopSelector = true;
        if (videoThread == null) {
            return;
        }

        try {
            videoThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Only entries not already marked as video-stopped are stopped, and this happens while the
        // map still holds them, before it is cleared below.
        for (Map.Entry<Integer, DisplayInfo> entry : mDisplayInfoMap.entrySet()) {
            DisplayInfo displayInfo = entry.getValue();
            if (displayInfo != null && !displayInfo.isVideoStop()) {
                stopStream(displayInfo.getStreamId());
            }
        }

        if (mLooper != null) {
            mLooper.quit();
        }

        // Nulling videoThread makes the next start call init again.
        videoThread = null;
        mLooper = null;
        mDisplayInfoMap.clear();
    }

    private void releaseAllMap() {
        // Each entry is released through releaseDisplayMap, which removes it while this loop is
        // still iterating; the concurrent map allows that. Afterwards the map is null, so
        // getDisplayMap returns null and a new selector thread returns at once.
        if (mDisplayInfoMap != null && mDisplayInfoMap.size() > 0) {
            for (Map.Entry<Integer, DisplayInfo> entry : mDisplayInfoMap.entrySet()) {
                DisplayInfo displayInfo = entry.getValue();
                if (displayInfo != null) {
                    releaseDisplayMap(displayInfo.getSn());
                }
            }

            mDisplayInfoMap.clear();
            mDisplayInfoMap = null;
        }
    }

    /**
     * 获取Map
     */
    @Override
    public Map<Integer, DisplayInfo> getDisplayMap() {
        return mDisplayInfoMap;
    }

    /**
     * 创建视频测试文件
     */
    private void createTestFile() {
        // Any existing file is deleted and an empty one is created, so each construction with
        // writeFile starts a new capture.
        recVideo = Environment.getExternalStorageDirectory().getPath() + "/recv.h264";
        File file = new File(recVideo);
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            LogManager.v(TAG, " createTestFile video " + recVideo);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存视频测试文件
     */
    private void saveTestFile(byte[] buffer, int length, int size) {
        FileOutputStream fileOutputStream = null;
        try {
            // The file is opened in append mode on every call, so successive buffers are joined
            // end to end. Only the first length bytes are written, and a length of zero or less
            // writes nothing.
            fileOutputStream = new FileOutputStream(recVideo, true);
            if (length > 0) {
                fileOutputStream.write(buffer, 0, length);
            }
            fileOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 释放map
     */
    public void releaseDisplayMap(int sn) {
        // Nothing happens for an unknown sn or for an empty or null map.
        if (mDisplayInfoMap != null && mDisplayInfoMap.size() > 0) {
            DisplayInfo displayInfo = mDisplayInfoMap.get(sn);
            if (displayInfo != null) {
                // 释放视频解码器
                MediaCodec videoDecoder = displayInfo.getVideoDecoder();
                if (videoDecoder != null) {
                    // Stopping and releasing the decoder share one try block, so a failure is
                    // printed, and the view is still hidden and the entry still removed.
                    try {
                        videoDecoder.stop();
                        videoDecoder.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // 释放真实的view
                SurfaceView surfaceView = displayInfo.getDisplay_view();
                if (surfaceView != null) {
                    // The view is only made invisible; after that, the entry holding its surface
                    // is removed from the map.
                    surfaceView.setVisibility(View.INVISIBLE);
                }

                mDisplayInfoMap.remove(sn);
            }
        }
    }

    /**
     * For an existing entry with this sn, the index is kept when -1 is passed, and the view, its
     * holder's surface (or null) and vmode are replaced. The updated flag is reset to false and
     * the same object is returned. For a new entry, the key, sn and stream id are all sn: for
     * example, (2, 1005, view, 0) gives key 1005 and stream id 1005, with member fields built from
     * "2", "1005" and "display2".
     */
    public DisplayInfo initDisplayMap(int index, int sn, SurfaceView displayView, int vmode) {
        Log.d(TAG, "displayInfo initDisplayMap index=" + index + " sn=" + sn);
        // 判断是否需要创建新的MeetingMember
        DisplayInfo displayInfo = mDisplayInfoMap.get(sn);
        if (displayInfo != null) {
            if (index != -1) {
                displayInfo.setIndex(index);
            }
            displayInfo.setDisplay_view(displayView);
            if (displayView != null) {
                displayInfo.setSurface(displayView.getHolder().getSurface());
            } else {
                displayInfo.setSurface(null);
            }

            displayInfo.setVmode(vmode);
            displayInfo.setUpdated(false);
            return displayInfo;
        }

        MeetingMember userInfo = new MeetingMember("" + index, "", sn + "", "display" + index);
        displayInfo = new DisplayInfo();
        displayInfo.setIndex(index);
        displayInfo.setSn(sn);
        displayInfo.setUserInfo(userInfo);
        displayInfo.setStreamId(sn);
        displayInfo.getUserInfo().setSn(sn + "");
        displayInfo.setAudioDecoder(null);
        displayInfo.setVideoDecoder(null);
        displayInfo.setAudioTrack(null);
        displayInfo.setDisplay_view(displayView);
        if (displayView != null) {
            displayInfo.setSurface(displayView.getHolder().getSurface());
        } else {
            displayInfo.setSurface(null);
        }

        displayInfo.setVmode(vmode);
        mDisplayInfoMap.put(sn, displayInfo);
        return displayInfo;
    }

    /**
     * This works like the SurfaceView overload but takes the surface directly and leaves the
     * stored view untouched.
     */
    private DisplayInfo initDisplayMap(int index, int sn, Surface surface, int vmode) {
        Log.d(TAG, "displayInfo initDisplayMap index=" + index + " sn=" + sn);
        // 判断是否需要创建新的MeetingMember
        DisplayInfo displayInfo = mDisplayInfoMap.get(sn);
        if (displayInfo != null) {
            if (index != -1) {
                displayInfo.setIndex(index);
            }
            displayInfo.setSurface(surface);
            displayInfo.setVmode(vmode);
            displayInfo.setUpdated(false);
            return displayInfo;
        }

        MeetingMember userInfo = new MeetingMember("" + index, "", sn + "", "display" + index);
        displayInfo = new DisplayInfo();
        displayInfo.setIndex(index);
        displayInfo.setSn(sn);
        displayInfo.setUserInfo(userInfo);
        displayInfo.setStreamId(sn);
        displayInfo.getUserInfo().setSn(sn + "");
        displayInfo.setAudioDecoder(null);
        displayInfo.setVideoDecoder(null);
        displayInfo.setAudioTrack(null);
        displayInfo.setSurface(surface);
        displayInfo.setVmode(vmode);
        mDisplayInfoMap.put(sn, displayInfo);
        return displayInfo;
    }

    /**
     * Entries here are keyed by index rather than sn, and a new entry is given no sn or stream id.
     */
    private DisplayInfo initDisplayMap_remove(int index, LayoutView layoutView) {
        SurfaceView displayView = layoutView.getSurfaceView();
        LayoutInfo layoutInfo = layoutView.getLayoutInfo();
        DisplayInfo displayInfo;
        if (mDisplayInfoMap.get(index) != null) {
            displayInfo = mDisplayInfoMap.get(index);
            displayInfo.setIndex(index);
            displayInfo.setDisplay_view(displayView);
            displayInfo.setLayoutInfo(layoutInfo);

        } else {
            MeetingMember userInfo = new MeetingMember("" + index, "", "", "display" + index);
            displayInfo = new DisplayInfo();
            displayInfo.setIndex(index);
            displayInfo.setUserInfo(userInfo);
            displayInfo.setDisplay_view(displayView);
            displayInfo.setAudioDecoder(null);
            displayInfo.setVideoDecoder(null);
            displayInfo.setAudioTrack(null);
            displayInfo.setLayoutInfo(layoutInfo);
            mDisplayInfoMap.put(index, displayInfo);
        }

        return displayInfo;
    }

    /**
     * Returns null for an unknown index, and a null streamId leaves the stream id and the member's
     * sn unchanged.
     */
    private DisplayInfo updateDisplayMap_remove(int index, Integer streamId, String destAddr) {
        DisplayInfo displayInfo = mDisplayInfoMap.get(index);
        if (displayInfo == null) {
            return null;
        }

        if (streamId != null) {
            displayInfo.setStreamId(streamId);
            displayInfo.getUserInfo().setSn(streamId + "");
        }

        mDisplayInfoMap.put(index, displayInfo);
        return displayInfo;
    }

    /**
     * Scans by stream id rather than by key, and skips entries with no stream id before the
     * unboxed comparison. With duplicate ids, the first entry the map iterator yields wins, and
     * that order is not fixed.
     */
    public DisplayInfo getInfoByStreamId(int streamId) {
        // 循环所有循环信息
        for (Map.Entry<Integer, DisplayInfo> entry : mDisplayInfoMap.entrySet()) {
            DisplayInfo displayInfo = entry.getValue();
            if (displayInfo != null && displayInfo.getStreamId() != null && displayInfo.getStreamId() == streamId) {
                return displayInfo;
            }
        }
        return null;
    }

    @Override
    public DisplayInfo getDisplayInfo(int sn) {
        // Always returns null, so lookups go through getDisplayMap or getInfoByStreamId instead.
        return null;
    }

    @Override
    public void startStream(int streamId) {
        // The lookup is by key, so it finds entries whose key equals the stream id, which is how
        // initDisplayMap creates them.
        DisplayInfo displayInfo = mDisplayInfoMap.get(streamId);
        if (displayInfo == null) {
            return;
        }

        // Clearing the stop mark and attaching the engine's AV stream make the entry eligible in
        // selectStream, which also needs a surface.
        displayInfo.setVideoStop(false);
        displayInfo.setAvStream(mIHiSdk.getEngine().getmAvStreamMgr().add(streamId, 0));
    }

    @Override
    public void stopStream(int streamId) {
        DisplayInfo displayInfo = mDisplayInfoMap.get(streamId);
        if (displayInfo == null) {
            return;
        }

        // The entry stays in the map, and DisplayInfo handles stopping its video.
        displayInfo.stopVideo();
    }

    private void selectStream() {
        for (Map.Entry<Integer, DisplayInfo> entry : mDisplayInfoMap.entrySet()) {
            // The flags are checked before every entry, not after a full pass, so pause or stop
            // takes effect after the current entry.
            if (stopSelector || pauseSelector || !videoThread.isAlive() || videoThread.isInterrupted()) {
                return;
            }

            DisplayInfo displayInfo = entry.getValue();
            // An entry is skipped until it has a stream id other than -1, is not stopped, and has
            // both an AV stream and a surface.
            if (displayInfo == null
                    || displayInfo.getStreamId() == null
                    || displayInfo.isVideoStop()
                    || displayInfo.getStreamId() == -1
                    || displayInfo.getAvStream() == null
                    || displayInfo.getSurface() == null) {
                continue;
            }

            // GL views decode and draw inside DisplayInfo. Other views pull one packet here and
            // decode it only when getPacket returns a positive frame type.
            if (displayInfo.getDisplay_view() instanceof MyGLSurfaceView) {
                displayInfo.decodeVideoAndDisplay();
            } else {
                AvPacket avPacket = new AvPacket();
                int frameType = displayInfo.getAvStream().getPacket(avPacket);
                if (frameType > 0) {
                    displayInfo.decodeVideo(avPacket);
                }
            }
        }
    }

}
