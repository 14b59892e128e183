/*
 * Routes incoming H.264 and ADTS AAC frames for each remote meeting participant, plus one separate
 * IPC camera stream, into per-participant MediaCodec decoders that render video onto SurfaceViews.
 * Each participant gets a DisplayInfo, which is a thread holding its views, decoders and optional
 * AudioTrack, stored in mDisplayInfoMap under its session number. onSelect and doReInitDisplayMap
 * create entries and claim views from the meeting view. decodeFrame builds the decoders from the
 * first suitable frame and queues accepted frames on the entry. doReleaseDisplayMap, release and
 * releaseAll stop the codecs and drop entries, and the static flag iHiAudio.SOFT_AEC decides at
 * both setup and teardown whether audio uses an AudioTrack or iHiAudio.
 */
package ihi.renbevel.com.ihi.presenter;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;
import android.util.Range;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zaldelix.common.tools.LogManager;
import com.renbevel.iHi.jni.iHiApiJNI;
import com.renbevel.iHi.jni.iHiAudio;
import com.renbevel.ihi.comm.av.H264SPSParser;
import com.renbevel.ihi.comm.av.bean.AudioBufferInfo;
import com.renbevel.ihi.comm.av.bean.VideoSize;

import ihi.renbevel.com.ihi.bean.Conferees;
import ihi.renbevel.com.ihi.bean.MeetingMember;
import ihi.renbevel.com.ihi.parse.User;
import ihi.renbevel.com.ihi.utils.DisplayInfo;
import ihi.renbevel.com.ihi.utils.VideoBufferInfo;
import ihi.renbevel.com.ihi.view.IMeetingView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.majorkernelpanic.streaming.audio.AACStream;

public class DisplayInfoPresenter implements IDisplayInfoPresenter {
    private static final String TAG = DisplayInfoPresenter.class.getSimpleName();
    /**
     * Keyed by the session number as a decimal string, as built by "" + sesid in decodeFrame.
     * ConcurrentHashMap lets release and releaseAll remove entries while iterating without a
     * ConcurrentModificationException, and getDisplayMap hands callers this live map.
     */
    public Map<String, DisplayInfo> mDisplayInfoMap = new ConcurrentHashMap<>();
    /**
     * Default capture paths; createTestFile replaces both with paths under external storage before
     * saveTestFile appends to them.
     */
    String recvVideo = "/data/recv.h264";
    String recvAudio = "/data/recv.aac";
    private IMeetingView mIMeetingView;
    private IHIApiPresenter mIHIApiPresenter;
    private static final String TAGVVV = "vvv";
    /**
     * The view supplies the per-slot TextView and SurfaceView and does the layout; the API
     * presenter answers which users send video in doRebuildDisplayLayout.
     */
    public DisplayInfoPresenter(IMeetingView IMeetingView, IHIApiPresenter IHIApiPresenter) {
        mIMeetingView = IMeetingView;
        mIHIApiPresenter = IHIApiPresenter;
    }

    //ipc video related
    private DisplayInfo ipcDisplayInfo;

    /**
     * Interrupts the IPC thread and stops and releases its video decoder, but keeps the object in
     * ipcDisplayInfo; decodeIpcFrame later sees the thread as finished or interrupted and builds a
     * replacement. Exceptions from stop or release are printed and ignored so teardown carries on.
     */
    public void releaseIpc() {
        if (ipcDisplayInfo != null) {
            ipcDisplayInfo.interrupt();
            if (ipcDisplayInfo.getmVideoDecoder() != null) {
                try {
                    ipcDisplayInfo.getmVideoDecoder().stop();
                    ipcDisplayInfo.getmVideoDecoder().release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void release(boolean bReleaseAll) {
        if(mDisplayInfoMap!=null && mDisplayInfoMap.size()>0){
            for(Map.Entry<String, DisplayInfo> o:mDisplayInfoMap.entrySet()){
                DisplayInfo displayInfo = o.getValue();
                if(displayInfo!=null)
                {
                    doReleaseDisplayMap(displayInfo.getSesId());
                }
            }
        }
    }
    /**
     * When bReleaseAll is true the IPC stream is torn down first. Each entry is then interrupted,
     * its audio output is shut (iHiAudio disabled for the session under SOFT_AEC, otherwise its
     * AudioTrack stopped and released), both decoders are stopped and released, and the entry is
     * removed. Unlike doReleaseDisplayMap, this leaves the online flag and the text and surface
     * views as they are.
     */
    public void releaseAll(boolean bReleaseAll) {
        if (bReleaseAll) {
            releaseIpc();
        }

        if(mDisplayInfoMap!=null && mDisplayInfoMap.size()>0){
            for(Map.Entry<String, DisplayInfo> o:mDisplayInfoMap.entrySet()){
                DisplayInfo displayInfo = o.getValue();

                if(displayInfo!=null)
                {
                    displayInfo.interrupt();
                    if (iHiAudio.SOFT_AEC) {
                        iHiAudio.getInstance().setEnable(displayInfo.getSesId(), false);
                    } else {
                        if (iHiAudio.SOFT_AEC == false && displayInfo.getmAudioTrack() != null) {
                            try {
                                displayInfo.getmAudioTrack().stop();
                                displayInfo.getmAudioTrack().release();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    // Each stop/release pair has its own try, so a codec that throws, for example
                    // one already released, does not keep the others from being released or the
                    // entry from being removed.
                    if (displayInfo.getmAudioDecoder() != null) {
                        try {
                            displayInfo.getmAudioDecoder().stop();
                            displayInfo.getmAudioDecoder().release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (displayInfo.getmVideoDecoder() != null) {
                        try {
                            displayInfo.getmVideoDecoder().stop();
                            displayInfo.getmVideoDecoder().release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mDisplayInfoMap.remove(o.getKey());
               }
            }
        }
    }

    @Override
    public Map<String, DisplayInfo> getDisplayMap() {
        return mDisplayInfoMap;
    }

    /**
     * Prepares the IPC holder only once, with the fixed session id "999" and the given surface
     * view; a later call while ipcDisplayInfo exists changes nothing, so a new view is not picked
     * up. Decoders and track start null so decodeIpcFrame creates them on demand.
     */
    public void initIpc(SurfaceView ipcSurfaceView) {
        if (ipcDisplayInfo == null) {
            ipcDisplayInfo = new DisplayInfo();
            ipcDisplayInfo.setName("ipcDisplayInfo");
            ipcDisplayInfo.setSesId("999");

            ipcDisplayInfo.setDisplay_view(ipcSurfaceView);
            ipcDisplayInfo.setmAudioDecoder(null);
            ipcDisplayInfo.setmVideoDecoder(null);
            ipcDisplayInfo.setmAudioTrack(null);
            ipcDisplayInfo.setbOnLine(true);
        }
    }

    /**
     * Feeds one IPC frame. It makes sure the holder thread is running, creates the AVC decoder
     * from the first frame that carries an SPS, reconfigures it when a larger resolution appears,
     * then queues the frame through decodeVideo. Empty frames and a null surface view are ignored.
     */
    public void decodeIpcFrame(byte[] frame, int frameLen, SurfaceView surfaceview, long pts) {
        if (frame != null && frame.length > 0) {
            if (surfaceview == null) {
                return;
            }
            Surface surface = surfaceview.getHolder().getSurface();

            // When initIpc was never called the holder is made here with only the surface view, so
            // its name, session id and online flag are not set.
            if (ipcDisplayInfo == null) {
                ipcDisplayInfo = new DisplayInfo();
                ipcDisplayInfo.setDisplay_view(surfaceview);
            }

            // Thread.State.NEW means start() has not been called yet, so this branch only catches
            // a thread that has run and has since finished or been interrupted.
            if (ipcDisplayInfo.getState() != Thread.State.NEW
                    && (ipcDisplayInfo.isAlive() == false || ipcDisplayInfo.isInterrupted())) {
                // A stopped thread cannot be started again, so a fresh object takes its place.
                DisplayInfo oldIpcDisplayInfo = ipcDisplayInfo;
                if (oldIpcDisplayInfo.getmVideoDecoder() != null) {
                    try {
                        oldIpcDisplayInfo.getmVideoDecoder().release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The replacement copies the name, session id and view but not the decoder, so the
                // null check below creates a fresh decoder for it.
                ipcDisplayInfo = new DisplayInfo();
                ipcDisplayInfo.setName(oldIpcDisplayInfo.getName());
                ipcDisplayInfo.setSesId(oldIpcDisplayInfo.getSesId());
                ipcDisplayInfo.setDisplay_view(oldIpcDisplayInfo.getDisplay_view());
                ipcDisplayInfo.setbOnLine(true);
            }
            if (ipcDisplayInfo.isAlive() == false) {
                ipcDisplayInfo.start();
            }

            MediaCodec videoDecoder = ipcDisplayInfo.getmVideoDecoder();
            // If this frame has no SPS followed by another start code, initVideoDecoder leaves the
            // decoder null and the next frame tries again.
            if (videoDecoder == null) {
                // The frame that creates the decoder is also passed to decodeVideo.
                ipcDisplayInfo = initVideoDecoder(frame, 0, videoDecoder, surface, ipcDisplayInfo);
                decodeVideo(frame, frameLen, pts, ipcDisplayInfo);
            } else {
                VideoSize videoSize = H264SPSParser.parseVideoSize(frame);
                if (videoSize != null) {
                    int videowidth = videoSize.getWidth();
                    int videoheight = videoSize.getHeight();
                    // Reconfigures only when both width and height exceed the stored size:
                    // 1280x720 stored and 1920x1080 parsed qualifies, while 1280x1080 does not.
                    // stop() returns the codec to the uninitialized state that configure requires,
                    // and start() resumes decoding onto the same surface.
                    if (videowidth > 0 && videoheight > 0
                            && ipcDisplayInfo.getmVideoWidth() < videowidth && ipcDisplayInfo.getmVideoHeight() < videoheight) {
                        ipcDisplayInfo.setmVideoWidth(videowidth);
                        ipcDisplayInfo.setmVideoHeight(videoheight);
                        videoDecoder.stop();
                        videoDecoder.configure(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, videowidth, videoheight), surface, null, 0);
                        videoDecoder.start();
                    }
                }
                decodeVideo(frame, frameLen, pts, ipcDisplayInfo);
            }
        }
    }


    @Override
    public void decodeFrame(byte[] frame, int frameLen, int mediaType, int sesid, int superframe, long pts) {
        if (frame != null && frame.length > 0) {
            try {
                if (mDisplayInfoMap != null && mDisplayInfoMap.size() > 0) {
                    DisplayInfo displayInfo = mDisplayInfoMap.get("" + sesid);
                    if(displayInfo!=null)
                    {                    MediaCodec videoDecoder = displayInfo.getmVideoDecoder();
                    MediaCodec audioDecoder = displayInfo.getmAudioDecoder();
                    AudioTrack audioTrack = null;
                    if (iHiAudio.SOFT_AEC == false) {
                        audioTrack = displayInfo.getmAudioTrack();
                    }
                    // The entry must have a SurfaceView even for audio frames; a null view throws
                    // here and the outer catch drops the frame.
                    Surface surface = displayInfo.getDisplay_view().getHolder().getSurface();

                    // The worker thread is started before anything is queued on it.
                    if (displayInfo.isAlive() == false || displayInfo.isInterrupted()) {
                        displayInfo.start();
                    }
                    // media type 0 is video, 1 is audio
                    if (mediaType == 0) {
                        try {
                            if (videoDecoder == null) {
                                // The frame that created the decoder still falls through to
                                // decodeVideo below, as in decodeIpcFrame.
                                displayInfo = initVideoDecoder(frame, superframe, videoDecoder, surface, displayInfo);
                                mDisplayInfoMap.put("" + sesid, displayInfo);
                            } else {
                                // A frame without an SPS gives a 0x0 size, so nothing is
                                // reconfigured and the frame is still queued.
                                VideoSize videoSize = H264SPSParser.parseVideoSize(frame);
                                int videowidth = videoSize.getWidth();
                                int videoheight = videoSize.getHeight();
                                // Unlike the IPC path, growth in either dimension triggers a
                                // reconfigure, and the new size is first clamped to the range the
                                // decoder reports it supports.
                                if (videowidth > 0 && videoheight > 0
                                        && (displayInfo.getmVideoWidth() < videowidth || displayInfo.getmVideoHeight() < videoheight)) {
                                    try {
                                        MediaCodecInfo mediaCodecInfo = videoDecoder.getCodecInfo();
                                        MediaCodecInfo.CodecCapabilities codecCapabilities = mediaCodecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
                                        if (codecCapabilities != null) {
                                            Range<Integer> Supportedwidths = codecCapabilities.getVideoCapabilities().getSupportedWidths();
                                            Range<Integer> Supportedheights = codecCapabilities.getVideoCapabilities().getSupportedHeights();

                                            // Clamping example: with supported widths 64..1920 and
                                            // heights 64..1088, a parsed 2560x1440 becomes
                                            // 1920x1088, while 1280x720 passes unchanged. If the
                                            // capability query throws, the parsed size is used as
                                            // is.
                                            if (videowidth < Supportedwidths.getLower()) {
                                                videowidth = Supportedwidths.getLower();
                                            }
                                            if (videowidth > Supportedwidths.getUpper()) {
                                                videowidth = Supportedwidths.getUpper();
                                            }

                                            if (videoheight < Supportedheights.getLower()) {
                                                videoheight = Supportedheights.getLower();
                                            }
                                            if (videoheight > Supportedheights.getUpper()) {
                                                videoheight = Supportedheights.getUpper();
                                            }
                                            Log.d(TAGVVV, " change width = " + videowidth + ",height " + videoheight);
                                        }
                                    } catch (Exception e) {
                                        Log.d(TAGVVV, " Supportedwidths = " + e.getMessage());
                                    }
                                    // The stored size is what later frames are compared against
                                    // when deciding to reconfigure.
                                    displayInfo.setmVideoWidth(videowidth);
                                    displayInfo.setmVideoHeight(videoheight);
                                    // Same stop, configure, start sequence as in decodeIpcFrame,
                                    // needed because a started codec cannot be configured
                                    // directly.
                                    videoDecoder.stop();

                                    videoDecoder.configure(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, videowidth, videoheight), surface, null, 0);
                                    videoDecoder.start();
                                }
                            }
                            decodeVideo(frame, frameLen, pts, displayInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (mediaType == 1) {
                        // The first audio frame whose ADTS length field matches its array length
                        // creates the decoder, and also the AudioTrack when SOFT_AEC is off; until
                        // then frames are still queued without a decoder on the entry.
                        if (audioDecoder == null) {
                            displayInfo = initAudioDecoder(frame, audioDecoder, audioTrack, displayInfo);
                            mDisplayInfoMap.put("" + sesid, displayInfo);
                        }
                        decodeAudio(frame, frameLen, pts, displayInfo);
                    }
                }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Debug capture setup: points recvAudio and recvVideo at files in the external storage root
     * and recreates both empty, so saveTestFile appends to a fresh pair. A creation failure is
     * printed and the new paths stay set.
     */
    private void createTestFile() {
        recvAudio = android.os.Environment.getExternalStorageDirectory().getPath() + "/recv.aac";
        recvVideo = android.os.Environment.getExternalStorageDirectory().getPath() + "/recv.h264";

        File file = new File(recvAudio);
        File file2 = new File(recvVideo);
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();

            if (file2.exists()) {
                file2.delete();
            }
            file2.createNewFile();

            Log.v(TAGVVV, " createTestFile video " + recvVideo + "," + recvAudio);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the first len bytes of a frame to the video file for mediaType 0 and to the audio
     * file otherwise. The stream is opened in append mode and closed on every call, and a len of
     * zero or less writes nothing.
     */
    private void saveTestFile(byte[] frame, int len, int mediaType, int sesid) {

        FileOutputStream fos = null;
        try {
            String strFile = mediaType == 0 ? recvVideo : recvAudio;
            fos = new FileOutputStream(strFile, true);
            if (len > 0) {
                fos.write(frame, 0, len);
            }
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Applies a roster update given as JSON whose data.conferees items carry sn, id and name.
     * Entries whose sn is missing from the new list are released first. Each listed sn that is not
     * "0", not the local user and not yet mapped then gets a new entry, and finally the layout is
     * rebuilt. Releasing first frees room before new entries count against the limit of 10 in
     * doReInitDisplayMap.
     */
    public void onSelect(String data) {
        Log.i(TAGVVV, "doSelect() " + data);
        JSONObject object = JSON.parseObject(data);
        JSONObject objectData = object.getJSONObject("data");
        JSONArray array = objectData.getJSONArray("conferees");
        // The local user id is read from data.userId in the JSON string the JNI returns, so the
        // local participant never gets a display slot.
        String localuserid = JSON.parseObject(iHiApiJNI.get().getLocalUserId()).getJSONObject("data").getString("userId");
        // Only the keys of these maps are used; they act as sets of session numbers.
        Map<String, String> mapNew = new HashMap<>();
        for (int i = 0; i < array.size(); i++) {

            String sesid = array.getJSONObject(i).getString("sn");
            String userid = array.getJSONObject(i).getString("id");
            String username = array.getJSONObject(i).getString("name");
            mapNew.put(sesid, "x");

        }
        // The loop below walks this fixed copy of the keys while doReleaseDisplayMap removes
        // entries from mDisplayInfoMap.
        Map<String, String> mapOld = new HashMap<>();
        for (String sesid : mDisplayInfoMap.keySet()) {
            mapOld.put(sesid, "y");
        }
        for (String sesid : mapOld.keySet()) {
            if (!mapNew.containsKey(sesid)) {
                doReleaseDisplayMap(sesid);
            }
        }

        for (int i = 0; i < array.size(); i++) {
            String sesid = array.getJSONObject(i).getString("sn");
            String userid = array.getJSONObject(i).getString("id");
            String username = array.getJSONObject(i).getString("name");

            // New entries start as audio only; doRebuildDisplayLayout sets the real video flag
            // right after.
            if (!sesid.equals("0") && !userid.equals(localuserid)) {
                if (!mDisplayInfoMap.containsKey(sesid)) {
                    doReInitDisplayMap(sesid, userid, username, false);
                }
            }
        }
        doRebuildDisplayLayout();
    }

    /**
     * Drops entries whose session number is not in memberList, and releases every entry when the
     * list is null or empty. Does nothing when the map is already empty.
     */
    public void releaseOldMap(List<MeetingMember> memberList) {
        if(mDisplayInfoMap != null && mDisplayInfoMap.size() > 0)
        {
            Map<String, String> mapOld = new HashMap<>();

            for (String sesid : mDisplayInfoMap.keySet()) {
                mapOld.put(sesid, "y");
            }

            if (memberList == null || (memberList != null && memberList.size() <= 0)) {
                //no one in the end to do
                release(false);
                return;
            }

            Map<String, String> mapNew = new HashMap<>();
            for (MeetingMember tmpMember : memberList) {
                mapNew.put(tmpMember.getSn(), "x");
            }

            for (String sesid : mapOld.keySet()) {
                if (!mapNew.containsKey(sesid)) {
                    doReleaseDisplayMap(sesid);
                }
            }

            // Members whose sn is not in the old snapshot have no entry, so doReleaseDisplayMap
            // finds nothing for them; this method never creates entries.
            for (MeetingMember tmpMember : memberList) {
                if (!mapOld.containsKey(tmpMember.getSn())) {
                    doReleaseDisplayMap(tmpMember.getSn());
                }
            }
        }


    }

    /**
     * Full teardown of one session. It marks the entry offline, interrupts its thread and shuts
     * the audio path chosen by SOFT_AEC. It then stops and releases both decoders, blanks and
     * hides the text and surface views, and removes the entry. An unknown sesid changes nothing,
     * and the log shows the map size after any removal.
     */
    public void doReleaseDisplayMap(String sesid) {
        if(mDisplayInfoMap!=null && mDisplayInfoMap.size()>0)
        {
            DisplayInfo displayInfo = this.mDisplayInfoMap.get(sesid);
            if (displayInfo != null) {
                displayInfo.setbOnLine(false);
                displayInfo.interrupt();
                MediaCodec audioDecoder = displayInfo.getmAudioDecoder();
                MediaCodec videoDecoder = displayInfo.getmVideoDecoder();
                AudioTrack audioTrack = null;
                if (iHiAudio.SOFT_AEC == false) {
                    audioTrack = displayInfo.getmAudioTrack();
                }

                if (iHiAudio.SOFT_AEC) {
                    iHiAudio.getInstance().setEnable(displayInfo.getSesId(), false);
                } else {
                    if (audioTrack != null) {
                        try {
                            audioTrack.stop();
                            audioTrack.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                if (audioDecoder != null) {
                    try {
                        audioDecoder.stop();
                        audioDecoder.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (videoDecoder != null) {
                    try {
                        videoDecoder.stop();
                        videoDecoder.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Views are hidden rather than removed; doReInitDisplayMap makes a slot's views
                // visible again when it assigns them.
                TextView display_text = displayInfo.getDisplay_text();
                SurfaceView display_view =displayInfo.getDisplay_view();
                if (display_text != null) {
                    display_text.setText("");
                    display_text.setVisibility(View.INVISIBLE);
                }

                if (display_view != null) {
                    display_view.setVisibility(View.INVISIBLE);
                }
                mDisplayInfoMap.remove(sesid);
            }
            Log.i(TAGVVV, "....doReleaseDisplayMap() sn " + sesid + ", mDisplayInfoMap size " + mDisplayInfoMap.size());
        }

    }

    /**
     * Creates an entry for a new session only while fewer than 10 exist and the sn is not already
     * mapped. The map size before insertion is the slot index, so with 3 entries the new one takes
     * text view 3 and surface view 3 from the meeting view. Decoders and track start null and are
     * built by decodeFrame from the first frames.
     */
    public void doReInitDisplayMap(String sesid, String userid, String username, boolean haveVideo) {
        int size = mDisplayInfoMap.size();
        if (size < 10 && mDisplayInfoMap.get(sesid) == null) {
            LogManager.d(TAGVVV, "doReInitDisplayMap ,name " + username + ",sn." + sesid + "," + haveVideo + ",size " + mDisplayInfoMap.size());
            User useritem = new User();
            useritem.setId(userid);
            useritem.setName(username);

            TextView textView = mIMeetingView.getDisplayTv(size);
            textView.setVisibility(View.VISIBLE);
            textView.setText(username);

            DisplayInfo displayInfo = new DisplayInfo();
            displayInfo.setName("displayinfo" + sesid);
            displayInfo.setSesId(sesid);
            displayInfo.setUserinfo(useritem);
            displayInfo.setDisplay_text(textView);
            // av flag 2 is audio and video, 1 is audio only
            displayInfo.setAvFlag(haveVideo == true ? 2 : 1);

            SurfaceView surfaceView = mIMeetingView.getDisplaySurfaceView(size);
            surfaceView.setVisibility(View.VISIBLE);

            displayInfo.setDisplay_view(surfaceView);
            displayInfo.setmAudioDecoder(null);
            displayInfo.setmVideoDecoder(null);
            displayInfo.setmAudioTrack(null);
            displayInfo.setbOnLine(true);
            mDisplayInfoMap.put(sesid, displayInfo);


        }
    }

    /**
     * Recomputes each entry's av flag from the API presenter and asks the view to place it,
     * passing counts taken before this entry: aNum is how many entries came before it and avNum
     * how many of those have video. With A (video), B (audio), C (video) the calls are (A,0,0,3),
     * (B,1,1,3), (C,2,1,3). ConcurrentHashMap does not keep insertion order, so this order may
     * differ from join order. An empty map gives one call with a null entry and all counts zero.
     */
    public void doRebuildDisplayLayout() {
        int avNum = 0;
        int aNum = 0;
        int totalNum = mDisplayInfoMap.size();
        if(totalNum== 0){
            mIMeetingView.changeSurfaceLayout(null, aNum, avNum, totalNum);
        }else {
            for (DisplayInfo displayInfo : mDisplayInfoMap.values()) {
                if (mIHIApiPresenter.containVideoMember(displayInfo.getUserinfo().getUserId())) {
                    displayInfo.setAvFlag(2);
                } else {
                    displayInfo.setAvFlag(1);
                }
                mIMeetingView.changeSurfaceLayout(displayInfo, aNum, avNum, totalNum);
                if (displayInfo.getAvFlag() == 2) {
                    avNum++;
                }
                aNum++;
            }
        }
    }

    /**
     * Linear scan for the entry whose user id equals conferees.id; returns null when none matches,
     * and entries with a null user id are skipped.
     */
    @Override
    public DisplayInfo getDisplayInfo(Conferees conferees) {
        DisplayInfo displayInfo = null;
        for(DisplayInfo tmpdisplayInfo:mDisplayInfoMap.values()){
            String id = tmpdisplayInfo.getUserinfo().getId();
            if(id != null && id.equals(conferees.id)){
                displayInfo=tmpdisplayInfo;
                break;
            }
        }
        return displayInfo;
    }

    /**
     * Queues a video frame only if it starts with the four-byte Annex B start code 00 00 00 01.
     * Frames of three bytes or fewer, or ones with a three-byte start code, are logged and
     * dropped. The array is passed with frameLen, which may be smaller than frame.length.
     */
    void decodeVideo(byte[] frame, int frameLen, long pts, DisplayInfo displayInfo) {
        if (frame.length > 3 && frameLen > 3) {
            if ((frame[0] == (byte) 0x00 && frame[1] == (byte) 0x00 && frame[2] == (byte) 0x00 && frame[3] == (byte) 0x01)) {
                VideoBufferInfo videoBufferInfo = new VideoBufferInfo(frame, frameLen, pts);
                displayInfo.addVideoQueue(videoBufferInfo);
            } else {
                Log.e(TAG, displayInfo + "drop the frame len =" + frame.length + " frameLen = " + frameLen + ", frame0 = " + frame[0] + " frame1 = " + frame[1] + " frame2=" + frame[2] + "  frame3=" + frame[3] + " pts=" + pts);
            }
        } else {
            Log.e(TAG, displayInfo + "drop the frame len =" + frame.length + " frameLen2=" + frameLen + " pts=" + pts);
        }
    }

    /**
     * Builds the AAC decoder from an ADTS header at the start of frame. The 13-bit length spans
     * bytes 3 to 5 and must equal frame.length, so a buffer holding several ADTS frames or only
     * part of one leaves the entry without a decoder. IOException from codec creation is printed
     * and the entry is returned unchanged.
     */
    private DisplayInfo initAudioDecoder(byte[] frame, MediaCodec audioDecoder, AudioTrack audioTrack, DisplayInfo displayInfo) {
        try {
            // Length example: bytes 3 to 5 of 0x80, 0x2E, 0x20 give (0 << 11) + (0x2E << 3) +
            // (0x20 >> 5) = 0 + 368 + 1 = 369, which matches only a 369-byte array.
            int position = ((frame[3] & 0x3) << 11) + ((frame[4] & 0xFF) << 3) + ((frame[5] & 0xe0) >> 5);
            if (position == frame.length) {
                // Field example: byte 2 = 0x50 and byte 3 = 0x80 give object type bits 1, sampling
                // index (0x50 & 0x3C) >> 2 = 4 and channel config (0 << 2) | (0x80 >> 6) = 2; the
                // rate is the AACStream.AUDIO_SAMPLING_RATES entry at that index.
                int mAACObjectType = (frame[2] & 0xC0) >> 6;
                int mSamplingRateIndex = (frame[2] & 0x3C) >> 2;
                int mSamplingRate = AACStream.AUDIO_SAMPLING_RATES[mSamplingRateIndex];
                int mChannelConfig = ((frame[2] & 0x1) << 2) |
                        ((frame[3] & 0xC0) >> 6);
                // two byte codec config built from the ADTS header fields
                ByteBuffer csd0 = ByteBuffer.allocate(2);
                // For the example fields this gives byte 0 = (1 << 4) | (4 >> 1) = 0x12 and byte 1
                // = (0 << 7) | (2 << 3) = 0x10.
                csd0.put(0, (byte) (((mAACObjectType << 4) | (mSamplingRateIndex >> 1))));
                csd0.put(1, (byte) (((mSamplingRateIndex & 0x1) << 7) | (mChannelConfig << 3)));
                // Under SOFT_AEC the session is enabled in iHiAudio and no AudioTrack is made;
                // doReleaseDisplayMap and releaseAll check the same flag to undo this.
                if (iHiAudio.SOFT_AEC) {
                    iHiAudio.getInstance().setEnable(displayInfo.getSesId(), true);
                } else {
                    audioTrack = initAudioTrack(mSamplingRate, audioTrack, displayInfo);
                }
                //创建指定的mime类型的解码器
                MediaFormat mediaFormat = new MediaFormat();
                mediaFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
                mediaFormat.setInteger(MediaFormat.KEY_IS_ADTS, 1);
                mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, mChannelConfig);
                mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, mSamplingRate);
                mediaFormat.setByteBuffer("csd-0", csd0);

                audioDecoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                //4,设置解码器的相关信息,surface为null
                try {
                    audioDecoder.configure(mediaFormat, null, null, 0);
                    audioDecoder.start();
                } catch (RuntimeException e) {
                    audioDecoder.release();
                    throw e;
                }
                displayInfo.setmAudioDecoder(audioDecoder);
                if (iHiAudio.SOFT_AEC == false) {
                    displayInfo.setmAudioTrack(audioTrack);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();

        }
        return displayInfo;
    }


    /**
     * Audio frames are queued without any header check, including those that arrive before a
     * decoder exists.
     */
    void decodeAudio(byte[] frame, int frameLen, long pts, DisplayInfo displayInfo) {
        AudioBufferInfo audioBufferInfo = new AudioBufferInfo(frame, frameLen, pts);
        displayInfo.addAudioQueue(audioBufferInfo);
    }

    /**
     * Creates and starts a mono 16-bit PCM AudioTrack only when none is passed; a non-null track
     * is returned untouched. The buffer is twice the platform minimum for the rate, the track uses
     * the audio session id from AACStream, and the entry's listener is called every 1024 frames of
     * playback.
     */
    private AudioTrack initAudioTrack(int mSamplingRate, AudioTrack audioTrack, DisplayInfo displayInfo) {
        if (audioTrack == null) {
            int bufferSize = AudioTrack.getMinBufferSize(mSamplingRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                    mSamplingRate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, 2 * bufferSize,
                    AudioTrack.MODE_STREAM, AACStream.getAudioSessionId());
            audioTrack.setPositionNotificationPeriod(1024);
            audioTrack.setPlaybackPositionUpdateListener(displayInfo.getmAudioListener());
            audioTrack.play();
        }
        return audioTrack;
    }

    /**
     * Scans frame for an SPS NAL unit (type 7 in the low five bits after a 00 00 00 01 start code)
     * and takes everything up to the next start code as the SPS, start code included. Width and
     * height come from H264SPSParser when it parses the SPS, otherwise 960x540. The size is stored
     * on the entry, and a new AVC decoder is configured onto surface and started.
     */
    public DisplayInfo initVideoDecoder(byte[] frame, int superframe, MediaCodec videoDecoder, Surface surface, DisplayInfo displayInfo) {
        int videowidth = 960;
        int videoheight = 540;

        int spsStartPos = -1;
        int ppsStartPos = -1;

        try {
            int i = 0;
            // The i + 4 bound keeps frame[i + 4] inside the array when the NAL type byte is read.
            while (i < frame.length && i + 4 < frame.length) {
                // Example: 00 00 00 01 67 at offset 0 and the next start code at offset 14 give
                // spsStartPos 0, ppsStartPos 14 and a 14-byte sps array, since 0x67 & 0x1F is 7. A
                // start code seen before any SPS is passed over because spsStartPos is still -1.
                if (frame[i] == 0 && frame[i + 1] == 0 && frame[i + 2] == 0 && frame[i + 3] == 1) {
                    if ((frame[i + 4] & 0x1F) == 7) {
                        spsStartPos = i;
                    } else if (spsStartPos >= 0) {
                        ppsStartPos = i;
                        break;
                    }
                }
                i++;
            }

            // Both positions stay -1 when no SPS is found, and ppsStartPos stays -1 when the SPS
            // is the last unit, so no decoder is made in either case.
            if (ppsStartPos > spsStartPos) {
                int spsLen = ppsStartPos - spsStartPos;
                byte[] sps = new byte[spsLen];
                System.arraycopy(frame, spsStartPos, sps, 0, sps.length);
                if (H264SPSParser.parseSPS(sps)) {
                    videowidth = H264SPSParser.getWidth();
                    videoheight = H264SPSParser.getHeight();
                }
                displayInfo.setmVideoWidth(videowidth);
                displayInfo.setmVideoHeight(videoheight);
                MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, videowidth,
                        videoheight);

                videoDecoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                videoDecoder.configure(mediaFormat, surface, null, 0);
                videoDecoder.start();
                displayInfo.setmVideoDecoder(videoDecoder);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            videoDecoder.release();
            displayInfo.setmVideoDecoder(null);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return displayInfo;
    }
}
