/*
 * Without a delegate, each call only logs, and getProp returns an empty string. Calling setmAvMgr
 * again replaces the delegate, and calls from then on go to the new one. open also waits 10 ms
 * before forwarding, and open and close keep an mOpened flag whether or not a delegate is set.
 */
package ihi.renbevel.com.ihi.utils;

import android.util.Log;

import com.renbevel.sdk.hdihi.AvMgr;

/**
 * AvMgr implementation that logs each call and forwards it to the AvMgr set via setmAvMgr().
 */
public class AvMgrImpl implements AvMgr {
    private static final String TAG = "hdihi.uac AvMgrImpl";
    private AvMgr mAvMgr = null;
    private boolean mOpened = false;
    /**
     * Passing null turns later calls back into log-only calls.
     */
    public void setmAvMgr(AvMgr mAvMgr) {
        this.mAvMgr = mAvMgr;
        Log.i(TAG, "setmAvMgr() done");
    }

    @Override
    public void open() {
        Log.i(TAG, "open()");
        if (mAvMgr != null) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        mOpened = true;
        if (mAvMgr != null) {
            mAvMgr.open();
        }
    }

    @Override
    public void close() {
        Log.i(TAG, "close()");
        mOpened = false;
        if (mAvMgr != null) {
            mAvMgr.close();
        }
    }

    @Override
    public void setProps(String props) {
        Log.i(TAG, "setProps() " + props);
        if (mAvMgr != null) {
            mAvMgr.setProps(props);
        }
    }

    @Override
    public String getProp(String name) {
        Log.i(TAG, "getProp() " + name);

        String retv = "";
        if (mAvMgr != null) {
            retv = mAvMgr.getProp(name);
        }
        return retv;
    }

    @Override
    public void setWindows(Object[] wins) {
        Log.i(TAG, "setWindows() ");
        if (mAvMgr != null) {
            mAvMgr.setWindows(wins);
        }
    }

    @Override
    public void setWindowIdx(int winId, int channelId) {
        Log.i(TAG, "setWindowIdx() sn=" + winId + " winIdx=" + channelId);

        if (mAvMgr != null) {
            mAvMgr.setWindowIdx(winId, channelId);
        }
    }

    @Override
    public void startVideoSession(int chId, boolean windowless) {
        Log.i(TAG, "startVideoSession() sn=" + chId + " paused=" + windowless);

        if (mAvMgr != null) {
            mAvMgr.startVideoSession(chId, windowless);
        }
    }

    @Override
    public void stopVideoSession(int chId) {
        Log.i(TAG, "stopVideoSession() sn=" + chId);
        if (mAvMgr != null) {
            mAvMgr.stopVideoSession(chId);
        }
    }

    @Override
    public void startAudioSession(int chId, boolean windowless) {
        Log.i(TAG, "startAudioSession() sn=" + chId + " paused=" + windowless);
        if (mAvMgr != null) {
            mAvMgr.startAudioSession(chId, windowless);
        }
    }

    @Override
    public void stopAudioSession(int chId) {
        Log.i(TAG, "stopAudioSession() sn=" + chId);
        if (mAvMgr != null) {
            mAvMgr.stopAudioSession(chId);
        }
    }

    @Override
    public void startCaptureSession(int chId, int type, String host) {
        Log.i(TAG, "startCaptureSession() sn=" + chId + " avflag=" + type + " params=" + host);
        if (mAvMgr != null) {
            mAvMgr.startCaptureSession(chId, type, host);
        }
    }

    @Override
    public void stopCaptureSession(int chId, int type) {
        Log.i(TAG, "stopCaptureSession() sn=" + chId + " avflag=" + type);
        if (mAvMgr != null) {
            mAvMgr.stopCaptureSession(chId, type);
        }
    }

    @Override
    public void startComposing() {
        Log.i(TAG, "startComposing()");
        if (mAvMgr != null) {
            mAvMgr.startComposing();
        }
    }

    @Override
    public void stopComposing() {
        Log.i(TAG, "stopComposing()");
        if (mAvMgr != null) {
            mAvMgr.stopComposing();
        }
    }

}
