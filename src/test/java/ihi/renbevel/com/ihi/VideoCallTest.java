package ihi.renbevel.com.ihi;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renbevel.iHi.jni.iHiApiJNI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ihi.renbevel.com.ihi.bean.Info;
import ihi.renbevel.com.ihi.host.ShadowIHiApiJNI;
import ihi.renbevel.com.ihi.ihiinterface.IHiEventHandler;
import ihi.renbevel.com.ihi.view.Board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-call screen, entered from the home screen as a user does and driven through its popups and the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {

    @After
    public void endProcess() {
        AppFlow.endProcess();
    }

    /** Runs the main looper until the engine calls made in the background and their events are done. */
    private static void settle() {
        for (int i = 0; i < 8; i++) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            AppFlow.idle();
        }
    }

    private static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        return p.getContentView();
    }

    /** Taps the screen, then the given item of the menu. */
    private static void menu(VideoCallActivity call, int item) {
        call.findViewById(R.id.video_call_root).performClick();
        popup().findViewById(item).performClick();
        settle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The row of a popup's grid or list whose name starts with the given one, or null. */
    private static View row(View popup, int listId, String name) {
        AdapterView<?> list = popup.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, R.id.conferess_name_tv).startsWith(name)) return row;
        }
        return null;
    }

    /** Ticks the named rows of the latest member popup and commits. */
    private static void pick(String... names) {
        View p = popup();
        for (String name : names) {
            ((CheckBox) row(p, R.id.meeting_gridview, name).findViewById(R.id.select_iv)).setChecked(true);
        }
        p.findViewById(R.id.meeting_add_btn).performClick();
        settle();
    }

    private static JSONObject meeting() {
        return JSON.parseObject(iHiApiJNI.get().getMeetings()).getJSONObject("data");
    }

    /** The engine state bits of a member of the current meeting. */
    private static int state(String account) {
        JSONArray members = JSON.parseObject(iHiApiJNI.get().ihiApiGetCurrentMeetingConferees()).getJSONArray("data");
        for (int i = 0; i < members.size(); i++) {
            if (account.equals(members.getJSONObject(i).getString("account"))) return members.getJSONObject(i).getIntValue("state");
        }
        return 0;
    }

    /** Alice creates a meeting at once from the create screen and goes in. */
    private static VideoCallActivity instantMeeting() {
        AppFlow.login("alice", "alice123");
        CreateMeetingActivity create = Robolectric.buildActivity(CreateMeetingActivity.class).setup().get();
        create.findViewById(R.id.meeting_create_bt).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.go_to_bt).performClick();
        VideoCallActivity call = AppFlow.next(VideoCallActivity.class);
        settle();
        return call;
    }

    /** Bob invites Alice (event 17 on the home screen) and she answers. */
    private static VideoCallActivity answerBob(int mode) {
        AppFlow.login("alice", "alice123");
        ShadowIHiApiJNI.inviteFrom("bob", mode);
        AppFlow.next(InCallScreenActivity.class).findViewById(R.id.answer_image).performClick();
        VideoCallActivity call = AppFlow.next(VideoCallActivity.class);
        settle();
        return call;
    }

    // ---- entering ----

    @Test
    public void loopbackShowsOwnPicture() {
        HomeActivity home = AppFlow.login("alice", "alice123");
        home.findViewById(R.id.nav_loopback_tv).performClick();
        VideoCallActivity call = AppFlow.next(VideoCallActivity.class);
        settle();
        assertEquals(iHiApiJNI.IHI_API_MEETING_LOOPBACK, meeting().getIntValue("mode"));
        assertEquals("Alice", text(call, R.id.display_tv0));
        assertEquals(View.VISIBLE, call.findViewById(R.id.display_sv0).getVisibility());
    }

    @Test
    public void instantMeetingShowsItsTitle() {
        VideoCallActivity call = instantMeeting();
        call.findViewById(R.id.video_call_root).performClick();
        assertEquals(meeting().getString("name"), text(popup(), R.id.meeting_title_tv));
    }

    @Test
    public void reservedMeetingStartsNow() {
        AppFlow.login("alice", "alice123");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        iHiApiJNI.get().ihiSotpMeetingCreate("{\"meetingName\":\"Plan\",\"mode\":1,\"startTime\":\"" + f.format(new Date(now + 3600000))
                + "\",\"endTime\":\"" + f.format(new Date(now + 7200000)) + "\",\"conferees\":[]}");
        ReservedMeetingsActivity list = Robolectric.buildActivity(ReservedMeetingsActivity.class).setup().get();
        settle();
        View page = list.getSupportFragmentManager().getFragments().get(0).getView();
        ListView rows = ((PullToRefreshListView) page.findViewById(R.id.list_view)).getRefreshableView();
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.immediately_meet_bt).performClick();
        AppFlow.next(VideoCallActivity.class);
        settle();
        assertEquals("Plan", meeting().getString("name"));
        assertTrue((state("alice") & iHiApiJNI.IHI_API_STATE_INMEETING) != 0);
    }

    @Test
    public void joinByNumberEntersTheReservationWithoutItsAbsentHost() {
        AppFlow.login("alice", "alice123");
        EnterMeetingActivity enter = Robolectric.buildActivity(EnterMeetingActivity.class).setup().get();
        ((TextView) enter.findViewById(R.id.meeting_number_et)).setText("700001");
        ((TextView) enter.findViewById(R.id.meeting_password_et)).setText("4321");
        enter.findViewById(R.id.go_to_tv).performClick();
        VideoCallActivity call = AppFlow.next(VideoCallActivity.class);
        settle();
        assertEquals("Weekly sync", meeting().getString("name"));
        assertTrue((state("bob") & iHiApiJNI.IHI_API_STATE_PENDING) != 0);
        assertEquals(View.INVISIBLE, call.findViewById(R.id.display_tv0).getVisibility());
    }

    @Test
    public void refusedCreateHangsUpWithTheReason() {
        HomeActivity home = AppFlow.login("alice", "alice123");
        iHiApiJNI.get().ihiApiLogout();
        home.findViewById(R.id.nav_loopback_tv).performClick();
        VideoCallActivity call = AppFlow.next(VideoCallActivity.class);
        settle();
        assertTrue(call.isFinishing());
        assertEquals(call.getString(R.string.create_failed) + " not logged in", ShadowToast.getTextOfLatestToast());
    }

    // ---- members ----

    @Test
    public void confereesListFollowsTheMeeting() {
        VideoCallActivity call = instantMeeting();
        menu(call, R.id.meeting_add_iv);
        pick("Bob");
        menu(call, R.id.meeting_screen_iv);
        View list = popup();
        assertTrue(row(list, R.id.normal_listview, "Bob") != null);
        ShadowIHiApiJNI.remoteBye("bob");
        settle();
        assertNull(row(list, R.id.normal_listview, "Bob"));
    }

    @Test
    public void inviteeJoinsAndIsKicked() {
        VideoCallActivity call = instantMeeting();
        menu(call, R.id.meeting_add_iv);
        pick("Bob");
        assertTrue(ShadowToast.showedToast("Bob" + call.getString(R.string.event_add)));
        assertEquals("Bob", text(call, R.id.display_tv0));
        menu(call, R.id.meeting_ti_iv);
        pick("Bob");
        assertTrue((state("bob") & iHiApiJNI.IHI_API_STATE_KICKED) != 0);
        assertEquals(View.INVISIBLE, call.findViewById(R.id.display_tv0).getVisibility());
    }

    @Test
    public void inviteeWhoRejectsIsReported() {
        VideoCallActivity call = instantMeeting();
        menu(call, R.id.meeting_add_iv);
        pick("Carol");
        assertTrue(ShadowToast.showedToast("Carol" + call.getString(R.string.event_reject)));
        assertTrue((state("carol") & iHiApiJNI.IHI_API_STATE_REJECTED) != 0);
    }

    @Test
    public void memberPopupClosedByAnOutsideTapStopsListening() {
        VideoCallActivity call = instantMeeting();
        menu(call, R.id.meeting_add_iv);
        PopupWindow add = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        add.getContentView().getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertFalse(add.isShowing());
        assertFalse(((List<?>) ReflectionHelpers.getStaticField(IHiEventHandler.class, "mIEventListeners")).contains(add));
    }

    @Test
    public void pendingInviteeIsDropped() {
        VideoCallActivity call = instantMeeting();
        menu(call, R.id.meeting_add_iv);
        pick("Dave");
        assertTrue((state("dave") & iHiApiJNI.IHI_API_STATE_PENDING) != 0);
        menu(call, R.id.meeting_decrease_iv);
        pick("Dave");
        assertTrue((state("dave") & iHiApiJNI.IHI_API_STATE_KICKED) != 0);
    }

    @Test
    public void selectedSpeakerKeepsTheOnlyTile() {
        VideoCallActivity call = instantMeeting();
        menu(call, R.id.meeting_add_iv);
        pick("Bob", "Room Box");
        menu(call, R.id.meeting_left_iv);
        popup().findViewById(R.id.meeting_cancel_btn).performClick();
        pick("Bob");
        assertTrue((state("bob") & iHiApiJNI.IHI_API_STATE_SELECTED) != 0);
        assertEquals(0, state("box1") & iHiApiJNI.IHI_API_STATE_SELECTED);
        assertEquals(View.INVISIBLE, call.findViewById(R.id.display_tv0).getVisibility());
        assertEquals("Bob", text(call, R.id.display_tv1));
    }

    @Test
    public void memberIsShownFullScreenAndMuted() {
        VideoCallActivity call = instantMeeting();
        menu(call, R.id.meeting_add_iv);
        pick("Bob", "Room Box");
        menu(call, R.id.meeting_screen_iv);
        View list = popup();
        row(list, R.id.normal_listview, "Bob").findViewById(R.id.conferees_full_iv).performClick();
        settle();
        assertEquals("8_1002_bob", meeting().getString("fullscreenUser"));
        View bob = call.findViewById("Bob".equals(text(call, R.id.display_tv0)) ? R.id.display_sv0 : R.id.display_sv1);
        View box = call.findViewById("Bob".equals(text(call, R.id.display_tv0)) ? R.id.display_sv1 : R.id.display_sv0);
        assertEquals(View.VISIBLE, bob.getVisibility());
        assertEquals(View.INVISIBLE, box.getVisibility());
        row(list, R.id.normal_listview, "Bob").findViewById(R.id.full_audio_iv).performClick();
        settle();
        assertEquals(0, state("bob") & iHiApiJNI.IHI_API_STATE_SELECTED);
    }

    @Test
    public void raisedHandReachesTheEngine() {
        VideoCallActivity call = answerBob(iHiApiJNI.IHI_API_MEETING_HYBRID);
        menu(call, R.id.meeting_left_iv);
        assertTrue((state("alice") & iHiApiJNI.IHI_API_STATE_RAISED) != 0);
    }

    // ---- own media and meeting info ----

    @Test
    public void ownMicrophoneCameraAndDefinition() {
        VideoCallActivity call = instantMeeting();
        menu(call, R.id.meeting_audio_iv);
        menu(call, R.id.meeting_video_iv);
        menu(call, R.id.meeting_camera_iv);
        menu(call, R.id.meeting_definition_tv);
        popup().findViewById(R.id.def_p4_tv).performClick();
        settle();
        JSONObject trans = JSON.parseObject(iHiApiJNI.get().getTransStatus()).getJSONObject("data");
        assertFalse(trans.getBooleanValue("audio"));
        assertFalse(trans.getBooleanValue("video"));
        assertEquals(256, trans.getIntValue("maxBitrate"));
        call.findViewById(R.id.video_call_root).performClick();
        assertEquals(call.getString(R.string.def_p4), text(popup(), R.id.meeting_definition_tv));
    }

    @Test
    public void meetingInfoIsShownAndCopied() {
        VideoCallActivity call = instantMeeting();
        menu(call, R.id.meeting_msg_iv);
        View info = popup();
        ListView rows = info.findViewById(R.id.normal_listview);
        String number = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.meeting_number_tv);
        assertEquals(number, ((Info) rows.getAdapter().getItem(2)).value);
        assertEquals("0 Kbps", ((Info) rows.getAdapter().getItem(4)).value);
        assertEquals("", ((Info) rows.getAdapter().getItem(8)).value);
        info.findViewById(R.id.copy_meeting_bt).performClick();
        ClipboardManager clip = (ClipboardManager) call.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().contains(number));
    }

    // ---- board, texts, cameras ----

    @Test
    public void whiteboardOpensDrawsAndCloses() {
        VideoCallActivity call = instantMeeting();
        menu(call, R.id.board_tv);
        WebView page = call.findViewById(R.id.board_wv);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("iwb.html?userAccount=alice"));
        Board board = (Board) shadowOf(page).getJavascriptInterface("android");
        board.nativeDraw("{\"jsAction\":\"line\"}");
        settle();
        assertEquals("javascript:onServerDraw('{\"jsAction\":\"line\"}')", shadowOf(page).getLastEvaluatedJavascript());
        board.closeIwb();
        settle();
        assertEquals(View.GONE, page.getVisibility());
    }

    @Test
    public void textsFromTheMeetingAreShown() {
        VideoCallActivity call = answerBob(iHiApiJNI.IHI_API_MEETING_PEER);
        ShadowIHiApiJNI.remoteText("bob", "hello");
        settle();
        assertEquals("Bob: hello", ShadowToast.getTextOfLatestToast());
        ShadowIHiApiJNI.remoteCommand("{\"meeting\":\"quit\"}");
        settle();
        assertTrue(call.isFinishing());
    }

    @Test
    public void ipCameraPlaysAndStops() {
        VideoCallActivity call = instantMeeting();
        menu(call, R.id.meeting_ipc_iv);
        View ipc = popup();
        GridView grid = ipc.findViewById(R.id.meeting_gridview);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        settle();
        JSONObject trans = JSON.parseObject(iHiApiJNI.get().getTransStatus()).getJSONObject("data");
        assertEquals("rtsp://admin:admin@127.0.0.1:8554", trans.getString("rtsp"));
        ipc.findViewById(R.id.arrow_left_iv).performClick();
        ipc.findViewById(R.id.meeting_add_btn).performClick();
        settle();
        assertNull(JSON.parseObject(iHiApiJNI.get().getTransStatus()).getJSONObject("data").getString("rtsp"));
    }

    @Test
    public void ipCameraFoundBySearchIsTheOneTapped() {
        VideoCallActivity call = instantMeeting();
        menu(call, R.id.meeting_ipc_iv);
        View ipc = popup();
        ((EditText) ipc.findViewById(R.id.search_et)).setText("Store");
        GridView grid = ipc.findViewById(R.id.meeting_gridview);
        grid.performItemClick(null, 0, 0);
        settle();
        assertEquals(call.getString(R.string.device_offline), ShadowToast.getTextOfLatestToast());
        assertNull(JSON.parseObject(iHiApiJNI.get().getTransStatus()).getJSONObject("data").getString("rtsp"));
    }

    // ---- leaving ----

    @Test
    public void exitButtonSendsBye() {
        VideoCallActivity call = instantMeeting();
        menu(call, R.id.meeting_exit_iv);
        assertTrue(call.isFinishing());
        assertEquals(2, JSON.parseObject(iHiApiJNI.get().getMeetings()).getIntValue("ret"));
    }

    @Test
    public void callerEndingTheMeetingClosesTheScreen() {
        VideoCallActivity call = answerBob(iHiApiJNI.IHI_API_MEETING_PEER);
        ShadowIHiApiJNI.remoteBye("bob");
        settle();
        assertTrue(call.isFinishing());
        assertEquals(call.getString(R.string.event_over), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lostConnectionClosesTheScreenUnlessItComesBack() {
        VideoCallActivity call = instantMeeting();
        ShadowIHiApiJNI.disconnect();
        settle();
        ShadowIHiApiJNI.reconnect();
        settle();
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertFalse(call.isFinishing());
        ShadowIHiApiJNI.disconnect();
        settle();
        ShadowLooper.idleMainLooper(50, TimeUnit.SECONDS);
        assertTrue(call.isFinishing());
        assertEquals(call.getString(R.string.neterro_exit_meeting), ShadowToast.getTextOfLatestToast());
    }

    // ---- incoming calls ----

    @Test
    public void incomingCallIsAnswered() {
        VideoCallActivity call = answerBob(iHiApiJNI.IHI_API_MEETING_PEER);
        assertEquals("Bob", text(call, R.id.display_tv0));
        assertEquals("Bob's meeting", meeting().getString("name"));
    }

    @Test
    public void incomingCallIsRejected() {
        AppFlow.login("alice", "alice123");
        ShadowIHiApiJNI.inviteFrom("bob");
        InCallScreenActivity ring = AppFlow.next(InCallScreenActivity.class);
        assertTrue(text(ring, R.id.text_info).contains("Bob"));
        ring.findViewById(R.id.hungup_image).performClick();
        settle();
        assertTrue(ring.isFinishing());
        assertEquals(0, iHiApiJNI.get().ihiApiGetPendingMeetingSize());
    }

    @Test
    public void livePushOpensTheLiveStream() {
        AppFlow.login("alice", "alice123");
        ShadowIHiApiJNI.pushLiveUrl("Town hall", "http://127.0.0.1/live/1");
        InCallScreenActivity ring = AppFlow.next(InCallScreenActivity.class);
        assertEquals("Town hall", text(ring, R.id.text_info));
        ring.findViewById(R.id.answer_image).performClick();
        VideoCallActivity call = AppFlow.next(VideoCallActivity.class);
        settle();
        call.findViewById(R.id.video_call_root).performClick();
        assertEquals("Town hall", text(popup(), R.id.meeting_title_tv));
    }

    @Test
    public void answeringDuringAMeetingLeavesItFirst() {
        HomeActivity home = AppFlow.login("alice", "alice123");
        home.findViewById(R.id.nav_loopback_tv).performClick();
        ActivityController<VideoCallActivity> loopback = Robolectric.buildActivity(VideoCallActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        settle();
        ShadowIHiApiJNI.inviteFrom("bob");
        AppFlow.next(InCallScreenActivity.class).findViewById(R.id.answer_image).performClick();
        settle();
        assertTrue(loopback.get().isFinishing());
        loopback.pause().stop().destroy();
        VideoCallActivity call = AppFlow.next(VideoCallActivity.class);
        settle();
        assertEquals("Bob's meeting", meeting().getString("name"));
        assertEquals("Bob", text(call, R.id.display_tv0));
    }
}
