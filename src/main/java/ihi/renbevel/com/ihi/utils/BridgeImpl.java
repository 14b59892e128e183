package ihi.renbevel.com.ihi.utils;

import com.renbevel.sdk.hdihi.Bridge;
import com.renbevel.sdk.hdihi.IEventListener;

/**
 * Listener that the app's ihiEngine adds to the engine's event dispatcher. Each event goes on to
 * the Bridge set with setmBridge; without one, events are dropped.
 */
public class BridgeImpl implements IEventListener {
    private Bridge mBridge;

    public void setmBridge(Bridge bridge) {
        mBridge = bridge;
    }

    @Override
    public void onEvent(String body) {
        Bridge bridge = mBridge;
        if (bridge != null) {
            bridge.onEvent(body);
        }
    }
}
