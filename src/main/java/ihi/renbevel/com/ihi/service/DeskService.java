package ihi.renbevel.com.ihi.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

/**
 * Foreground service that starts itself again whenever it is destroyed.
 */
public class DeskService extends Service {
        private static final String TAG = "DaemonService";
        public static final String NOTICE_ID = "12345";
        private NotificationManager notificationManager;

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            Log.d(TAG, "DaemonService---->onCreate被调用，启动前台service");
            notificationManager = (NotificationManager)
                    getSystemService(NOTIFICATION_SERVICE);


            // Below API 18 the service never enters the foreground.
            if (Build.VERSION.SDK_INT >= 18) {
                Notification notification =new NotificationCompat.Builder(this,NOTICE_ID)
                        .setContentTitle("KeepAppAlive")
                        .setContentText("DaemonService is runing...").build();
                // From API 26 the channel NOTICE_ID must exist before a notification that uses it
                // is shown.
                if (Build.VERSION.SDK_INT >= 26) {
                    NotificationChannel channel = new NotificationChannel(NOTICE_ID, "通道说明",
                            NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                }

                // This id matches the cancel in onDestroy, so the two must stay equal.
                startForeground(12345, notification);
            }
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            return START_STICKY;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (Build.VERSION.SDK_INT >= 18) {
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                manager.cancel(12345);
            }

            Log.d(TAG, "DaemonService---->onDestroy，前台service被杀死");
            // Restarts this service after teardown, so stopping it does not end it.
            Intent intent = new Intent(getApplicationContext(), DeskService.class);
            startService(intent);
        }

    }
