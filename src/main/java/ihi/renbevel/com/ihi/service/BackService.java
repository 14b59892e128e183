package ihi.renbevel.com.ihi.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import ihi.renbevel.com.ihi.R;
import ihi.renbevel.com.ihi.VideoCallActivity;

/**
 * Foreground service whose notification opens VideoCallActivity full-screen as an incoming call.
 */
public class BackService extends Service {
    private Context mContext;
    Notification incomingCallNotification;
    private Notification notification;
    int id = 7163;
    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this.getApplicationContext();

        Intent intent_new = new Intent(mContext, VideoCallActivity.class);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across service
        // instances.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, 0, intent_new, PendingIntent.FLAG_UPDATE_CURRENT);
        {
            NotificationCompat.Builder builderIncomingCall = new NotificationCompat.Builder(this, this.getPackageName())
                    .setSmallIcon(R.drawable.open_icon)
                    .setContentTitle("...")
                    .setContentText("...")
                    .setCategory(android.app.Notification.CATEGORY_CALL)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setFullScreenIntent(pendingIntent, true);
            incomingCallNotification = builderIncomingCall.build();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Each start posts under a new id: 7163 first, then 7173, 7183 and so on.
        startForeground(id, incomingCallNotification);
        id = id + 10;
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so bindService makes this throw.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        stopSelf();
        super.onDestroy();
    }
}
