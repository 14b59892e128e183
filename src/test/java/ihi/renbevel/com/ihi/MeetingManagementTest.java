package ihi.renbevel.com.ihi;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ihi.renbevel.com.ihi.application.IHiApplication;
import ihi.renbevel.com.ihi.bean.MeetingParam;
import ihi.renbevel.com.ihi.conn.IHiComm;
import ihi.renbevel.com.ihi.constant.Ct;
import ihi.renbevel.com.ihi.host.ShadowIHiApiJNI;
import ihi.renbevel.com.ihi.ihiinterface.IHiEventHandler;
import ihi.renbevel.com.ihi.view.CreateSuccessDialog;
import ihi.renbevel.com.ihi.view.ReserveSuccessDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Meeting management from the home screen: pending, join by number, instant, reserved, history, contacts, links. */
@RunWith(RobolectricTestRunner.class)
public class MeetingManagementTest {

    @After
    public void endProcess() {
        AppFlow.endProcess();
    }

    // ---- the jobs ----

    @Test
    public void pendingInvitationIsListedOpensDetailAndJoins() {
        HomeActivity home = AppFlow.login("alice", "alice123");
        String id = ShadowIHiApiJNI.inviteFrom("bob");
        AppFlow.idle();
        home.findViewById(R.id.refresh_tv).performClick();
        ViewGroup rows = home.findViewById(R.id.content_layout);
        assertEquals(1, rows.getChildCount());
        View row = rows.getChildAt(0);
        assertEquals("Bob，Alice", text(row, R.id.meeting_members_tv));

        row.performClick();
        MeetingDetailActivity detail = AppFlow.next(MeetingDetailActivity.class);
        assertEquals(text(row, R.id.meeting_title_tv), text(detail, R.id.meeting_subject_tv));
        row.findViewById(R.id.join_meeting_tv).performClick();
        MeetingParam param = param(AppFlow.next(VideoCallActivity.class));
        assertEquals(MeetingParam.FROM_ANSWER, param.getFrom());
        assertEquals(id, param.getMeetingId());
    }

    @Test
    public void numberAndPasswordJoinTheMeeting() {
        EnterMeetingActivity enter = openEnter();
        submit(enter, "700001", "4321");
        MeetingParam param = param(AppFlow.next(VideoCallActivity.class));
        assertEquals(MeetingParam.FROM_ANSWER, param.getFrom());
        assertEquals("Weekly sync", param.getMeetingTitle());
        assertEquals("700001", param.mrShortId);
        assertTrue(enter.isFinishing());
    }

    @Test
    public void instantMeetingShowsNumberAndEnters() {
        HomeActivity home = AppFlow.login("alice", "alice123");
        home.findViewById(R.id.home_create_meeting).performClick();
        CreateMeetingActivity create = AppFlow.next(CreateMeetingActivity.class);
        ((EditText) create.findViewById(R.id.meeting_subject_et)).setText("Plan");
        create.findViewById(R.id.free_speak_cb).performClick();
        create.findViewById(R.id.live_cb).performClick();
        create.findViewById(R.id.meeting_create_bt).performClick();
        AppFlow.idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CreateSuccessDialog);
        String number = text(dialog, R.id.meeting_number_tv), password = text(dialog, R.id.meeting_password_tv);
        assertEquals("Plan", text(dialog, R.id.meeting_subject_tv));
        dialog.findViewById(R.id.copy_meeting_bt).performClick();
        assertTrue(clipboard().contains(number) && clipboard().contains(password));
        assertTrue(JSON.parseObject(iHiApiJNI.get().getTransStatus()).getJSONObject("data").getBooleanValue("live"));

        dialog.findViewById(R.id.go_to_bt).performClick();
        MeetingParam param = param(AppFlow.next(VideoCallActivity.class));
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(MeetingParam.FROM_CREATE, param.getFrom());
        assertEquals(number, param.mrShortId);
        assertEquals(1, param.getMode());
    }

    @Test
    public void bigMeetingPicksContactsAndStarts() {
        HomeActivity home = AppFlow.login("alice", "alice123");
        home.findViewById(R.id.home_big_meeting).performClick();
        CreateMeetingActivity create = AppFlow.next(CreateMeetingActivity.class);
        assertEquals(View.GONE, create.findViewById(R.id.meeting_create_bt).getVisibility());
        create.findViewById(R.id.meeting_call_bt).performClick();
        assertEquals(1, Ct.MAX_VIDEO);
        assertEquals("on", Ct.ONLYONE);

        SelectContactActivity select = openSelect(1);
        assertEquals("[Bob(Online), Carol(Online), Room Box(Online), Dave(Offline)]", names(select).toString());
        ((EditText) select.findViewById(R.id.search_edit_text)).setText("Car");
        assertEquals("[Carol(Online)]", names(select).toString());
        select.findViewById(R.id.search_clear_iv).performClick();
        assertEquals(4, names(select).size());

        check(select, 0);
        select.findViewById(R.id.bottom_bt).performClick();
        MeetingParam param = param(AppFlow.next(VideoCallActivity.class));
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(param.userListJson.contains("\"account\":\"bob\""));
        assertEquals(iHiApiJNI.IHI_API_USER_INMEETING, iHiApiJNI.get().ihiApiGetUserState("bob"));
    }

    @Test
    public void reservationWithPickedTimesIsSaved() throws Exception {
        ReserveMeetingActivity reserve = openReserve();
        ((EditText) reserve.findViewById(R.id.meeting_subject_et)).setText("Review");
        reserve.findViewById(R.id.hands_up_speak_cb).performClick();
        pickTime(reserve, R.id.begin_time_tv, 0);
        pickTime(reserve, R.id.end_time_tv, 1);
        String begin = text(reserve, R.id.begin_time_tv);
        reserve.findViewById(R.id.reserve_meeting_bt).performClick();
        AppFlow.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ReserveSuccessDialog, 3000);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Review", text(dialog, R.id.meeting_subject_tv));
        assertEquals(begin, text(dialog, R.id.begin_time_tv));
        JSONObject saved = reservations("valid").getJSONObject(0);
        assertEquals(text(dialog, R.id.meeting_number_tv), saved.getString("mrShortId"));
        assertEquals(2, saved.getIntValue("mode"));
        assertTrue(saved.getString("endTime").compareTo(saved.getString("startTime")) > 0);
    }

    @Test
    public void reservationMembersArePickedAndSaved() throws Exception {
        ReserveMeetingActivity reserve = openReserve();
        ((EditText) reserve.findViewById(R.id.meeting_subject_et)).setText("Sync");
        reserve.findViewById(R.id.reserve_member_bt).performClick();
        SelectContactActivity select = openSelect(2);
        check(select, 0);
        select.findViewById(R.id.bottom_bt).performClick();
        AppFlow.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ReserveSuccessDialog, 3000);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Sync", text(dialog, R.id.meeting_subject_tv));
        assertEquals("[bob, alice]", accounts(reservations("valid").getJSONObject(0).getJSONArray("conferees")));
    }

    @Test
    public void reservedMeetingRowsCopyModifyDeleteAndStart() throws Exception {
        HomeActivity home = AppFlow.login("alice", "alice123");
        reserveInEngine("Plan A", 30);
        reserveInEngine("Plan B", 90);
        home.findViewById(R.id.home_future_meeting).performClick();
        ReservedMeetingsActivity list = AppFlow.next(ReservedMeetingsActivity.class);
        ListView rows = listOf(list);
        assertEquals("Plan A", text(rows.getChildAt(0), R.id.meeting_title_tv));

        rows.getChildAt(0).findViewById(R.id.copy_bt).performClick();
        assertTrue(clipboard().contains(reservations("valid").getJSONObject(0).getString("mrShortId")));
        rows.getChildAt(0).findViewById(R.id.immediately_meet_bt).performClick();
        VideoCallActivity call = AppFlow.next(VideoCallActivity.class);
        assertEquals(MeetingParam.FROM_RESERVE, param(call).getFrom());
        assertEquals("Plan A", param(call).getMeetingTitle());

        rows.getChildAt(1).findViewById(R.id.modify_bt).performClick();
        ReserveMeetingActivity modify = AppFlow.next(ReserveMeetingActivity.class);
        assertEquals("Plan B", ((EditText) modify.findViewById(R.id.meeting_subject_et)).getText().toString());
        ((EditText) modify.findViewById(R.id.meeting_subject_et)).setText("Plan C");
        modify.findViewById(R.id.reserve_meeting_bt).performClick();
        AppFlow.waitFor(() -> modify.getString(R.string.reserve_success).equals(ShadowToast.getTextOfLatestToast()), 3000);
        assertEquals("Plan C", reservations("valid").getJSONObject(1).getString("meetingName"));

        rows.getChildAt(0).findViewById(R.id.del_bt).performClick();
        shadowOf(rows).populateItems();
        assertEquals("Plan B", text(rows.getChildAt(0), R.id.meeting_title_tv));
        assertEquals(1, reservations("valid").size());

        list.findViewById(R.id.invited_tv).performClick();
        ListView invited = list.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.list_view);
        shadowOf(invited).populateItems();
        assertEquals("Weekly sync", text(invited.getChildAt(0), R.id.meeting_title_tv));
    }

    @Test
    public void historyListsEndedMeetingsAndDeletes() {
        HomeActivity home = AppFlow.login("bob", "bob123");
        home.findViewById(R.id.history_meeting_layout).performClick();
        HistoryMeetingsActivity history = AppFlow.next(HistoryMeetingsActivity.class);
        ListView rows = listOf(history);
        assertEquals("Last review", text(rows.getChildAt(0), R.id.meeting_title_tv));
        rows.getChildAt(0).findViewById(R.id.del_bt).performClick();
        assertEquals(0, reservations("history").size());
        assertEquals(0, count(rows));
        history.findViewById(R.id.invited_tv).performClick();
        ArrayList<View> empty = new ArrayList<>();
        history.getSupportFragmentManager().getFragments().get(1).getView()
                .findViewsWithText(empty, history.getString(R.string.no_meetings), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(View.VISIBLE, empty.get(0).getVisibility());
    }

    @Test
    public void meetingDetailShowsRoomAndCopiesIt() {
        HomeActivity home = AppFlow.login("alice", "alice123");
        iHiApiJNI.get().ihiSotpMeetingCreate(JSON.toJSONString(reservation("Open hour", 30, true)));
        home.findViewById(R.id.home_future_meeting).performClick();
        ListView rows = listOf(AppFlow.next(ReservedMeetingsActivity.class));
        rows.getChildAt(0).performClick();
        MeetingDetailActivity detail = AppFlow.next(MeetingDetailActivity.class);
        JSONObject saved = reservations("valid").getJSONObject(0);
        assertEquals("Open hour", text(detail, R.id.meeting_subject_tv));
        assertEquals(detail.getString(R.string.no_started), text(detail, R.id.meeting_state));
        assertEquals(saved.getString("startTime"), text(detail, R.id.begin_time_tv));
        assertEquals(detail.getString(R.string.yes), text(detail, R.id.live_state_tv));
        assertEquals(saved.getString("mrShortId"), text(detail, R.id.meeting_number_tv));
        detail.findViewById(R.id.meeting_copy_tv).performClick();
        assertTrue(clipboard().contains(saved.getString("mrShortId")) && clipboard().contains(saved.getString("mrPasswd")));
    }

    @Test
    public void contactsAreListedAndSearched() {
        HomeActivity home = AppFlow.login("bob", "bob123");
        home.findViewById(R.id.contacts_layout).performClick();
        ContactsActivity contacts = AppFlow.next(ContactsActivity.class);
        ListView list = contacts.findViewById(R.id.list_view);
        assertEquals(3, list.getAdapter().getCount());
        ((EditText) contacts.findViewById(R.id.search_edit_text)).setText("Car");
        shadowOf(list).populateItems();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Carol", text(list.getChildAt(0), R.id.item_name_tv));
    }

    @Test
    public void linkWithSavedLoginIsEnteredByHome() {
        AppFlow.login("alice", "alice123");
        ActivityController<UrlMeetingActivity> link = Robolectric.buildActivity(UrlMeetingActivity.class, link("700001", "4321")).setup();
        assertTrue(link.get().isFinishing());
        link.pause().stop().destroy();
        assertEquals("700001", IHiApplication.getInstance().map.get(Ct.URL_ROOMID));
        Robolectric.buildActivity(HomeActivity.class).setup();
        AppFlow.idle();
        assertEquals(null, IHiApplication.getInstance().map.get(Ct.URL_ROOMID));
        assertEquals("700001", AppFlow.startedIntent(InCallScreenActivity.class).getStringExtra("mr_short_id"));
    }

    @Test
    public void linkWithoutLoginRegistersAndJoins() {
        // No account is bound to this device: the server registers one for it.
        Robolectric.buildActivity(UrlMeetingActivity.class, link("700001", "4321")).setup();
        MeetingParam param = param(AppFlow.next(VideoCallActivity.class));
        assertEquals(MeetingParam.FROM_ANSWER, param.getFrom());
        assertEquals("Weekly sync", param.getMeetingTitle());
    }

    @Test
    public void linkWithWrongPasswordGoesToLogin() {
        Robolectric.buildActivity(UrlMeetingActivity.class, link("700001", "9999")).setup();
        assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void editedReservationMembersAreUpdated() throws Exception {
        HomeActivity home = AppFlow.login("alice", "alice123");
        reserveInEngine("Plan A", 30);
        home.findViewById(R.id.home_future_meeting).performClick();
        ListView rows = listOf(AppFlow.next(ReservedMeetingsActivity.class));
        rows.getChildAt(0).findViewById(R.id.modify_bt).performClick();
        ReserveMeetingActivity modify = AppFlow.next(ReserveMeetingActivity.class);
        modify.findViewById(R.id.reserve_member_bt).performClick();
        SelectContactActivity select = openSelect(2);
        check(select, 0);
        select.findViewById(R.id.bottom_bt).performClick();
        AppFlow.waitFor(() -> select.getString(R.string.reserve_success).equals(ShadowToast.getTextOfLatestToast()), 3000);
        JSONArray members = reservations("valid").getJSONObject(0).getJSONArray("conferees");
        assertEquals("[bob, alice]", accounts(members));
    }

    // ---- rules and failure paths ----

    @Test
    public void liveStreamOfferedWhileJoiningOpensOverflow() {
        openEnter();
        String live = ShadowIHiApiJNI.pushLiveUrl("Town hall", "rtmp://127.0.0.1/live/1");
        MeetingParam param = param(AppFlow.next(VideoCallActivity.class));
        assertEquals(MeetingParam.FROM_OVRE_FLOW, param.getFrom());
        assertEquals(live, param.getMeetingId());
        assertEquals("Town hall", param.getMeetingTitle());
    }

    @Test
    public void unknownNumberShowsTheEngineFailure() {
        EnterMeetingActivity enter = openEnter();
        submit(enter, "999999", "1111");
        AppFlow.idle();
        assertEquals(enter.getString(R.string.enter_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(enter.isFinishing());
    }

    /** Alice answered Bob's invitation elsewhere; entering that meeting's number again gets no invitation back. */
    @Test
    public void joinWithoutAnswerTimesOut() {
        HomeActivity home = AppFlow.login("alice", "alice123");
        String id = ShadowIHiApiJNI.inviteFrom("bob");
        AppFlow.idle();
        Intent invite = AppFlow.startedIntent(InCallScreenActivity.class);
        iHiApiJNI.get().ihiApiAcceptMeeting(id);
        home.findViewById(R.id.home_enter_meeting).performClick();
        EnterMeetingActivity enter = AppFlow.next(EnterMeetingActivity.class);
        submit(enter, invite.getStringExtra("mr_short_id"), invite.getStringExtra("mr_passwd"));
        AppFlow.idle();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(enter.getString(R.string.enter_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyNumberIsStoppedByTheScreen() {
        EnterMeetingActivity enter = openEnter();
        submit(enter, "", "4321");
        assertEquals(enter.getString(R.string.meeting_number_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedCreationShowsFailure() {
        HomeActivity home = AppFlow.login("alice", "alice123");
        home.findViewById(R.id.home_create_meeting).performClick();
        CreateMeetingActivity create = AppFlow.next(CreateMeetingActivity.class);
        iHiApiJNI.get().ihiApiLogout(); // the server ends the session: the engine refuses to create
        create.findViewById(R.id.meeting_create_bt).performClick();
        AppFlow.idle();
        assertEquals(create.getString(R.string.create_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedCreationFromThePickerClosesTheLoadingDialog() {
        HomeActivity home = AppFlow.login("alice", "alice123");
        home.findViewById(R.id.home_create_meeting).performClick();
        AppFlow.next(CreateMeetingActivity.class).findViewById(R.id.meeting_call_bt).performClick();
        SelectContactActivity select = openSelect(1);
        check(select, 0);
        iHiApiJNI.get().ihiApiLogout();
        select.findViewById(R.id.bottom_bt).performClick();
        AppFlow.idle();
        assertEquals(select.getString(R.string.create_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void closingTheCreatedMeetingDialogLeavesTheMeeting() {
        HomeActivity home = AppFlow.login("alice", "alice123");
        home.findViewById(R.id.home_create_meeting).performClick();
        CreateMeetingActivity create = AppFlow.next(CreateMeetingActivity.class);
        create.findViewById(R.id.meeting_create_bt).performClick();
        AppFlow.idle();
        assertEquals(1, iHiApiJNI.get().getMeetingsSize());
        String name = JSON.parseObject(iHiApiJNI.get().getMeetings()).getJSONObject("data").getString("name");
        assertEquals(name, text(ShadowDialog.getLatestDialog(), R.id.meeting_subject_tv));
        ShadowDialog.getLatestDialog().findViewById(R.id.close_iv).performClick();
        AppFlow.idle();
        assertEquals(0, iHiApiJNI.get().getMeetingsSize());
        assertTrue(create.isFinishing());
    }

    @Test
    public void visitLimitStopsTooManyMembers() {
        HomeActivity home = AppFlow.login("carol", "carol123");
        home.findViewById(R.id.home_create_meeting).performClick();
        CreateMeetingActivity create = AppFlow.next(CreateMeetingActivity.class);
        create.findViewById(R.id.free_speak_cb).performClick();
        create.findViewById(R.id.meeting_call_bt).performClick();
        SelectContactActivity select = openSelect(1);
        check(select, 0);
        check(select, 1);
        select.findViewById(R.id.bottom_bt).performClick();
        assertEquals(select.getString(R.string.select_member_over), ShadowToast.getTextOfLatestToast());
        assertEquals(0, iHiApiJNI.get().getMeetingsSize());
    }

    @Test
    public void reservedListRefreshesOnPullAndPages() {
        HomeActivity home = AppFlow.login("alice", "alice123");
        for (int i = 0; i < 20; i++) {
            reserveInEngine("M" + i, 30 + i);
        }
        home.findViewById(R.id.home_future_meeting).performClick();
        ReservedMeetingsActivity screen = AppFlow.next(ReservedMeetingsActivity.class);
        ListView rows = listOf(screen);
        assertEquals(20, count(rows));
        reserveInEngine("First", 10);
        View pull = screen.findViewById(R.id.list_view);
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 200, 0));
        shadowOf(rows).populateItems();
        assertEquals("First", text(rows.getChildAt(0), R.id.meeting_title_tv));

        rows.setSelection(19);
        shadowOf(rows).populateItems();
        AppFlow.idle();
        assertEquals(21, count(rows));
    }

    // ---- helpers ----

    private static EnterMeetingActivity openEnter() {
        HomeActivity home = AppFlow.login("alice", "alice123");
        home.findViewById(R.id.home_enter_meeting).performClick();
        return AppFlow.next(EnterMeetingActivity.class);
    }

    private static void submit(EnterMeetingActivity enter, String number, String password) {
        ((EditText) enter.findViewById(R.id.meeting_number_et)).setText(number);
        ((EditText) enter.findViewById(R.id.meeting_password_et)).setText(password);
        enter.findViewById(R.id.go_to_tv).performClick();
    }

    private static ReserveMeetingActivity openReserve() {
        HomeActivity home = AppFlow.login("alice", "alice123");
        home.findViewById(R.id.home_meeting_reservation).performClick();
        return AppFlow.next(ReserveMeetingActivity.class);
    }

    /** The picker opened by the given field: the year wheel moved by years, then confirmed. */
    private static void pickTime(Activity screen, int field, int years) {
        screen.findViewById(field).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker year = find(picker.getWindow().getDecorView(), NumberPicker.class, 0);
        ReflectionHelpers.callInstanceMethod(year, "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, year.getValue() + years),
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        find(picker.getWindow().getDecorView(), android.widget.Button.class, 1).performClick();
    }

    /** The n-th view of the type in the tree, depth first. */
    private static <T extends View> T find(View root, Class<T> type, int n) {
        List<View> todo = new ArrayList<>();
        todo.add(root);
        while (!todo.isEmpty()) {
            View v = todo.remove(0);
            if (type.isInstance(v) && n-- == 0) return type.cast(v);
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                todo.add(i, ((ViewGroup) v).getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The contact picker the last screen opened, with the given "from", once the presence lookup (a background
     *  task) has marked and sorted the contacts. */
    private static SelectContactActivity openSelect(int from) {
        SelectContactActivity select = AppFlow.next(SelectContactActivity.class);
        assertEquals(from, select.getIntent().getIntExtra("from", 0));
        String online = select.getString(R.string.state_online);
        for (int i = 0; i < 250 && !names(select).toString().contains(online); i++) {
            sleep();
        }
        sleep();
        return select;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        AppFlow.idle();
    }

    private static List<String> names(Activity select) {
        ListView list = select.findViewById(R.id.list_view);
        shadowOf(list).populateItems();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(text(list.getChildAt(i), R.id.item_name_tv));
        }
        return out;
    }

    private static void check(Activity select, int row) {
        ListView list = select.findViewById(R.id.list_view);
        shadowOf(list).populateItems();
        list.getChildAt(row).findViewById(R.id.item_member_cb).performClick();
    }

    private static ListView listOf(Activity screen) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list_view)).getRefreshableView();
        shadowOf(list).populateItems();
        return list;
    }

    private static int count(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static JSONObject reservation(String name, int startMin, boolean live) {
        long now = System.currentTimeMillis();
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat(Ct.RESERVE_TIME_FORMAT);
        JSONObject p = new JSONObject();
        p.put("meetingName", name);
        p.put("startTime", f.format(now + startMin * 60000L));
        p.put("endTime", f.format(now + (startMin + 60) * 60000L));
        p.put("mode", 1);
        p.put("live", live);
        return p;
    }

    /** A reservation made by the logged-in user with another client, with the user as its member. */
    private static void reserveInEngine(String name, int startMin) {
        JSONObject p = reservation(name, startMin, false);
        p.put("conferees", JSON.parseArray("[{\"id\":\"8_1001_alice\",\"name\":\"Alice\",\"account\":\"alice\"}]"));
        iHiApiJNI.get().ihiSotpMeetingCreate(p.toJSONString());
    }

    private static String accounts(JSONArray users) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < users.size(); i++) {
            out.add(users.getJSONObject(i).getString("account"));
        }
        return out.toString();
    }

    private static JSONArray reservations(String condition) {
        return JSON.parseObject(iHiApiJNI.get().ihiSotpMeetingQueryPage(condition, 1)).getJSONArray("data");
    }

    private static Intent link(String room, String password) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("ihi://urlmeeting?roomid=" + room + "&roompwd=" + password));
    }

    /** The last started activity of the type (skipping later ones), not created. */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static MeetingParam param(VideoCallActivity call) {
        return (MeetingParam) call.getIntent().getSerializableExtra("param");
    }

    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
