package ihi.renbevel.com.ihi;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.net.Uri;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renbevel.ihi.comm.meeting.IHiMeeting;
import com.renbevel.ihi.comm.meeting.model.DisplayInfo;
import com.renbevel.sdk.hdihi.AvPacket;
import com.renbevel.sdk.hdihi.AvStream;
import com.renbevel.sdk.hdihi.ihiEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import ihi.renbevel.com.ihi.api.IHI_Sdk;
import ihi.renbevel.com.ihi.api.dataStructure.IHI_MeetingParam;
import ihi.renbevel.com.ihi.api.dataStructure.IHI_Participant;
import ihi.renbevel.com.ihi.bean.MeetingParam;
import ihi.renbevel.com.ihi.service.FloatingWindowService;
import ihi.renbevel.com.ihi.service.MediaRecordService;
import ihi.renbevel.com.ihi.utils.IHI_Sdk_v1;
import ihi.renbevel.com.ihi.view.TestDeviceActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The media side of a meeting on the JSON engine: layout, capture, decoding, screen share, floating window, device test.
 * The engine's meeting is started with the requests its page would send (login2, startMeeting); the platform's frames
 * (camera preview, microphone, a decoder surface) are handed in where Robolectric has none.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingMediaTest {

    @After
    public void endProcess() {
        AppFlow.endProcess();
    }

    @Before
    public void platform() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        // The host has no codecs: these pass their input through.
        ShadowMediaCodec.CodecConfig copy = new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        out.put(in);
                    }
                });
        ShadowMediaCodec.addEncoder("video/avc", copy);
        ShadowMediaCodec.addDecoder("video/avc", copy);
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", copy);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** Alice opens a meeting from a start URI; the page's requests put the engine in a meeting with Bob. */
    private ActivityController<VideoCallActivity> enterMeeting() {
        AppFlow.login("alice", "alice123");
        Intent uri = new Intent(Intent.ACTION_VIEW, Uri.parse("ihi://meeting?roomid=700001&roompwd=4321"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, uri).setup();
        Intent next = AppFlow.startedIntent(VideoCallActivity.class);
        main.destroy();
        ActivityController<VideoCallActivity> call = Robolectric.buildActivity(VideoCallActivity.class, next).setup();
        IHI_Sdk_v1.getInstance().login("alice", "Alice", 0, 0, "", "");
        IHI_MeetingParam param = new IHI_MeetingParam();
        IHI_Participant bob = new IHI_Participant();
        bob.account = "bob";
        bob.audio = true;
        bob.video = true;
        param.participantList.add(bob);
        IHI_Sdk_v1.getInstance().startMeeting(param);
        AppFlow.idle();
        return call;
    }

    private static void await(Callable<Boolean> done) throws Exception {
        AppFlow.waitFor(done, 3000);
    }

    /** The platform objects the app opened (camera, recorder, decoder slots) sit in private fields. */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * The packet that arrives on a stream opened the way a viewer of that channel opens it. The source produces until one
     * arrives, as a camera or microphone does (what comes before the encoder is set up is dropped).
     */
    private static byte[] nextPacket(int sn, int type, final Runnable produce) throws Exception {
        final AvStream stream = IHiMeeting.getInstance().getEngine().getmAvStreamMgr().add(sn, type);
        produce.run();
        final AvPacket packet = new AvPacket();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (stream.getPacket(packet) > 0) return true;
                produce.run();
                return false;
            }
        });
        return packet.data;
    }

    private static List<View> windows(Context context) {
        return ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void startUriOpensTheMeetingScreen() {
        AppFlow.login("alice", "alice123");
        Intent uri = new Intent(Intent.ACTION_VIEW, Uri.parse("ihi://meeting?roomid=700001&roompwd=4321"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, uri).setup();
        VideoCallActivity call = AppFlow.next(VideoCallActivity.class);
        MeetingParam room = (MeetingParam) call.getIntent().getSerializableExtra("param");
        assertTrue(main.get().isFinishing());
        assertFalse(call.isFinishing());
        assertEquals("700001", room.mrShortId);
        assertEquals("4321", room.meetingPasswd);
        main.destroy();
    }

    @Test
    public void layoutFollowsTheEngine() {
        VideoCallActivity call = enterMeeting().get();
        // Two members with video share the 320x470 screen: the own camera preview, then Bob's window.
        ViewGroup av = call.findViewById(R.id.av_layout);
        View own = av.getChildAt(0);
        View bob = av.getChildAt(2);
        assertEquals(View.VISIBLE, own.getVisibility());
        assertEquals(160, own.getLayoutParams().width);
        assertEquals(View.VISIBLE, bob.getVisibility());
        assertEquals(160f, bob.getX(), 0);
        assertEquals(470, bob.getLayoutParams().height);
    }

    @Test
    public void cameraAndMicrophoneFeedTheEngine() throws Exception {
        enterMeeting();
        int sn = IHiCoreSdk.getInstance().getParticipantSn("alice");
        final Object cameraUtil = field(IHI_Sdk.getInstance().getAvMgr(), "mCameraUtil");
        final Object microphone = field(IHI_Sdk.getInstance().getAvMgr(), "mAudioCapture");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return field(cameraUtil, "mCamera") != null && field(microphone, "mMediaCodec") != null;
            }
        });
        final Camera camera = (Camera) field(cameraUtil, "mCamera");
        final Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] video = nextPacket(sn, 0, new Runnable() {
            @Override
            public void run() {
                shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
            }
        });
        assertEquals(size.width * size.height * 3 / 2, video.length);

        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    buffer.put(i, (byte) i);
                }
                return size;
            }
        });
        final AudioRecord.OnRecordPositionUpdateListener listener = (AudioRecord.OnRecordPositionUpdateListener) microphone;
        final AudioRecord record = (AudioRecord) field(microphone, "mRecord");
        byte[] audio = nextPacket(sn, 1, new Runnable() {
            @Override
            public void run() {
                // The encoder's first period only reports its format; its output leaves with the next one.
                listener.onPeriodicNotification(record);
                listener.onPeriodicNotification(record);
            }
        });
        assertEquals(0xFF, audio[0] & 0xFF);
        assertEquals(0xF9, audio[1] & 0xFF);
    }

    @Test
    public void bobsStreamIsDecodedIntoHisWindow() throws Exception {
        VideoCallActivity call = enterMeeting().get();
        int bob = IHiCoreSdk.getInstance().getParticipantSn("bob");
        Map<?, ?> decoders = (Map<?, ?>) field(field(IHI_Sdk.getInstance().getAvMgr(), "mVideoDisplayInfoPresenter"), "mDisplayInfoMap");
        // Robolectric's SurfaceView has no Surface to decode into: hand the window one.
        ((DisplayInfo) decoders.get(bob)).setSurface(new Surface(new SurfaceTexture(0)));
        byte[] keyFrame = {0, 0, 0, 1, 0x65, 1, 2, 3};
        ihiEngine.getInstance().sendFrame(keyFrame, keyFrame.length, 0, bob, 0, 1, 0);
        // The decoder reports 1280x720: Bob's 160x470 window shrinks to that shape, centred.
        final View window = ((ViewGroup) call.findViewById(R.id.av_layout)).getChildAt(2);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return window.getLayoutParams().height == 90;
            }
        });
        assertEquals(190f, window.getY(), 0);
    }

    @Test
    public void screenShareStartsAndStops() throws Exception {
        enterMeeting();
        IHI_Sdk.getInstance().request("{\"func\":\"shareScreen\",\"data\":{\"share\":true}}");
        MediaRecordActivity consent = AppFlow.next(MediaRecordActivity.class);
        int channel = MediaRecordActivity.getChId();
        assertEquals(channel, VideoCallActivity.getShareScreenChId());
        shadowOf(consent).receiveResult(shadowOf(consent).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        Intent recording = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MediaRecordService.class.getName(), recording.getComponent().getClassName());
        assertEquals(channel, recording.getIntExtra("chId", -1));
        // Robolectric has no media projection, so the service records nothing; the share's end stops it.
        Robolectric.buildService(MediaRecordService.class, recording).create().startCommand(0, 1);
        IHI_Sdk.getInstance().request("{\"func\":\"shareScreen\",\"data\":{\"share\":false}}");
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        while (!MediaRecordService.class.getName().equals(stopped.getComponent().getClassName())) {
            stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        }
    }

    @Test
    public void refusedConsentRecordsNothing() {
        enterMeeting();
        IHI_Sdk.getInstance().request("{\"func\":\"shareScreen\",\"data\":{\"share\":true}}");
        MediaRecordActivity consent = AppFlow.next(MediaRecordActivity.class);
        shadowOf(consent).receiveResult(shadowOf(consent).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void floatingWindowInTheBackground() throws Exception {
        ActivityController<VideoCallActivity> call = enterMeeting().pause().stop();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ServiceController<FloatingWindowService> controller = Robolectric.buildService(FloatingWindowService.class, started);
        FloatingWindowService service = controller.create().startCommand(0, 1).get();
        AppFlow.idle();
        List<View> shown = windows(service);
        View window = shown.get(shown.size() - 1);
        // The engine lays both members out in the 320x240 window.
        View bob = ((ViewGroup) window.findViewById(R.id.floating_surface_frame)).getChildAt(2);
        assertEquals(160f, bob.getX(), 0);
        assertEquals(240, bob.getLayoutParams().height);

        window.performClick();
        assertEquals(View.VISIBLE, window.findViewById(R.id.switch_button).getVisibility());
        window.findViewById(R.id.switch_button).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowCamera.getLastOpenedCameraId() == Camera.CameraInfo.CAMERA_FACING_BACK;
            }
        });
        window.findViewById(R.id.over_button).performClick();
        AppFlow.idle();
        assertFalse(windows(service).contains(window));
        assertEquals(-1, IHiCoreSdk.getInstance().getParticipantSn("alice"));
        // Back on the call screen, the service is stopped.
        call.start();
        assertEquals(FloatingWindowService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        controller.destroy();
    }

    @Test
    public void noOverlayPermissionNoFloatingWindow() {
        ShadowSettings.setCanDrawOverlays(false);
        enterMeeting().pause().stop();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void deviceTestReportsToThePage() throws Exception {
        VideoCallActivity call = enterMeeting().get();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, (short) 1000);
                return size;
            }
        });
        TestDeviceActivity test = new TestDeviceActivity(call, "start");
        test.startMicPhone();
        final WebView page = call.findViewById(R.id.board_wv);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(page).getLastEvaluatedJavascript() != null;
            }
        });
        test.stopMicPhone();
        String js = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("testDevice") && js.contains("\\\"decibel\\\":60"));
    }
}
