/*
 * Receives system broadcasts and stores the delivering context, and only for the boot-completed
 * action it writes a debug log line; every other action has no effect beyond storing the context.
 * Public string constants name call states such as calling, answer, monitor and hangup.
 */
package ihi.renbevel.com.ihi.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import ihi.renbevel.com.ihi.ihiinterface.ActionInterface;

/**
 * 系统状态广播接收器
 */
public class IHiBroadcastReceiver extends BroadcastReceiver {

    public final static String STATUS_CALLING = "CALLING";
    public final static String STATUS_INCALLING = "INCALLING";
    public final static String STATUS_ANSWER = "ANSWER";
    public final static String STATUS_MONITOR = "MONITOR";
    public final static String STATUS_HANGUP = "HANGUP";
    public final static String STATUS_PULLOFF = "PULLOFF";
    public final static String STATUS_APP_EXIT = "APP_EXIT";
    public final static String STATUS_SWITCH_CALLING = "SWITCH_CALLING";
    public final static String STATUS_SWITCH_MONITOR = "SWITCH_MONITOR";


    //开机完成广播
    private final static String BOOTACTION = Intent.ACTION_BOOT_COMPLETED;

    private Context mContext;

    private ActionInterface actionInterface;


    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        // Calling equals on the constant means a null action simply fails the test instead of
        // throwing.
        if(BOOTACTION.equals(intent.getAction())){
            Log.d("onReceive", "android.intent.action.BOOT_COMPLETED");
        }
    }
}
