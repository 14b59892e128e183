package ihi.renbevel.com.ihi;

import android.app.Notification;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import ihi.renbevel.com.ihi.service.BackService;
import ihi.renbevel.com.ihi.service.DeskService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** What the manifest's receivers and services do when their system event comes. */
@RunWith(RobolectricTestRunner.class)
public class SystemEventsTest {

    @After
    public void endProcess() {
        AppFlow.endProcess();
    }

    @Test
    public void networkChangeShowsTheNetworkInTheMeeting() {
        HomeActivity home = AppFlow.login("alice", "alice123");
        home.findViewById(R.id.nav_loopback_tv).performClick();
        VideoCallActivity call = AppFlow.next(VideoCallActivity.class);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppFlow.idle();
        String shown = ((TextView) call.findViewById(R.id.net_tv)).getText().toString();
        assertEquals(new NetworkReceiver().getNetworkType(call), shown);
        assertFalse(shown.isEmpty());
    }

    @Test
    public void incomingCallServiceGoesForegroundWithFullScreenCall() {
        ServiceController<BackService> service = Robolectric.buildService(BackService.class).create().startCommand(0, 1);
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(Notification.CATEGORY_CALL, shown.category);
        Intent call = shadowOf(shown.fullScreenIntent).getSavedIntent();
        assertEquals(VideoCallActivity.class.getName(), call.getComponent().getClassName());
    }

    @Test
    public void deskServiceStartsItselfAgainWhenDestroyed() {
        Robolectric.buildService(DeskService.class).create().destroy();
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DeskService.class.getName(), again.getComponent().getClassName());
    }
}
