/*
 * Keeps one process-wide WebSocket connection to a fixed server URI, sends a JSON heartbeat on a
 * timer, and passes connection events and text frames on to one optional listener. getInstance
 * creates the manager on first use, and the constructor starts an asynchronous connect right away.
 * connect opens the socket, marks it CONNECTING and restarts the beat Timer. The timer task posts
 * message 0 to mHandler, so the JSON is built and sent on the handler's thread. The inner adapter
 * updates mConnectStatus from library callbacks. release tears everything down and clears the
 * singleton, so the next getInstance connects from scratch.
 */
package ihi.renbevel.com.ihi.service;

import android.os.Handler;
import android.os.Message;

import com.zaldelix.common.tools.LogManager;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;

import ihi.renbevel.com.ihi.application.IHiApplication;
import ihi.renbevel.com.ihi.constant.URLFactory;
import ihi.renbevel.com.ihi.tools.DeviceUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时接收Ws消息任务管理
 */

public class WebSocketManager
{
    private static final int BEAT_SEND_FREQ = 120 * 1000; // 120s发送一次心跳

    private static final String TAG = "ws";
    private static final int FRAME_QUEUE_SIZE = 5;
    private static final int DEFAULT_SOCKET_RECONNECTINTERVAL = 3 * 1000;
    private static final int DEFAULT_SOCKET_CONNECTTIMEOUT = 3 * 1000;

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * manager.
     */
    private static volatile WebSocketManager mInstance;

    private WebSocketListener mWebSocketListener;
    private WebSocketFactory mWebSocketFactory;

    private WebSocket mWebSocket;

    private String mUri;
    private String devId;

    /**
     * Written by connect, disconnect and the adapter callbacks; reconnect reads it to skip
     * scheduling while a connect is under way.
     */
    private ConnectStatus mConnectStatus = ConnectStatus.CONNECT_DISCONNECT;
    private Timer mReconnectTimer = new Timer();
    private TimerTask mReconnectTimerTask;

    private Timer beatTimer;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the manager, so
     * heartbeats are sent on that thread rather than on the Timer thread; only message 0 is
     * handled.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    try
                    {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("dev_id", devId);
                        jsonObject.put("action", "heartbeat");
                        jsonObject.put("role", "C9");
                        jsonObject.put("dev", "android_box");
                        // The log line below runs even when no socket exists, so a logged payload
                        // does not prove it was sent.
                        if (mWebSocket != null)
                        {
                            mWebSocket.sendText(jsonObject.toString());
                        }

                        LogManager.d(TAG, "sendMsg." + jsonObject.toString() + "," + getConnectStatus());
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    break;
            }

        }
    };

    /**
     * Resolves the device id once, which DeviceUtil.getUid also stores for reuse, and uses a 9000
     * ms connection timeout; because connect runs here, the first getInstance call starts the
     * network work.
     */
    private WebSocketManager()
    {
        mUri = URLFactory.SOCKET_SERVER;
        devId = DeviceUtil.getUid(IHiApplication.getInstance());
        mWebSocketFactory = new WebSocketFactory().setConnectionTimeout(9000);
        connect();
    }

    public void setWebSocketListener(WebSocketListener webSocketListener)
    {
        mWebSocketListener = webSocketListener;
    }


    /**
     * The outer check avoids taking the lock once the manager exists; the inner check stops two
     * racing threads from both constructing it.
     */
    public static WebSocketManager getInstance()
    {
        if (mInstance == null)
        {
            synchronized (WebSocketManager.class)
            {
                if (mInstance == null)
                {
                    mInstance = new WebSocketManager();
                }
            }
        }
        return mInstance;
    }

    private void connect()
    {
        try
        {
            // connectAsynchronously returns at once; the outcome arrives later through
            // NVWebSocketListener callbacks, which move the status on from CONNECTING.
            mWebSocket = mWebSocketFactory.createSocket(mUri)
                    .setFrameQueueSize(FRAME_QUEUE_SIZE) // 发送队列大小
                    .setMissingCloseFrameAllowed(false)
                    .addListener(new NVWebSocketListener()) // 添加监听
                    .connectAsynchronously(); // 开启连接
            setConnectStatus(ConnectStatus.CONNECTING);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            reconnect();
        }

        // Runs whether or not socket creation succeeded, and each call replaces the previous beat Timer.
        sendBeat();
    }

    /**
     * Cancelling the old Timer first keeps a single heartbeat schedule alive; the first beat fires
     * after DEFAULT_SOCKET_RECONNECTINTERVAL (3000 ms), then every BEAT_SEND_FREQ, so beats go out
     * at 3 s, 123 s, 243 s and so on.
     */
    private void sendBeat()
    {
        if (beatTimer != null)
        {
            beatTimer.cancel();
        }
        beatTimer = new Timer();
        beatTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                Message msg = new Message();
                msg.what = 0;
                mHandler.sendMessage(msg);
            }
        }, DEFAULT_SOCKET_RECONNECTINTERVAL, BEAT_SEND_FREQ);
    }

    private void setConnectStatus(ConnectStatus connectStatus)
    {
        this.mConnectStatus = connectStatus;
    }

    public ConnectStatus getConnectStatus()
    {
        return mConnectStatus;
    }

    /**
     * The status becomes CONNECT_DISCONNECT at once, and the adapter's onDisconnected may set it
     * again later; the beat Timer is cancelled and cleared so no heartbeat is scheduled until the
     * next connect.
     */
    public void disconnect()
    {
        if (mWebSocket != null)
        {
            mWebSocket.disconnect();
        }

        if (beatTimer != null)
        {
            beatTimer.cancel();
            beatTimer = null;
        }

        setConnectStatus(ConnectStatus.CONNECT_DISCONNECT);
    }

    /**
     * Timers are cancelled and queued heartbeat messages removed before mHandler is nulled, so no
     * pending beat runs afterwards. Clearing mInstance makes the next getInstance build and
     * connect a new manager, and this object must not be used again.
     */
    public void release()
    {
        if (beatTimer != null)
        {
            beatTimer.cancel();
        }

        if (mReconnectTimerTask != null)
        {
            mReconnectTimerTask.cancel();
        }

        if (mReconnectTimer != null)
        {
            mReconnectTimer.cancel();
        }

        mHandler.removeMessages(0);

        disconnect();

        mWebSocketFactory = null;
        mWebSocket = null;
        mWebSocketListener = null;
        mHandler = null;

        beatTimer = null;
        mReconnectTimerTask = null;
        mReconnectTimer = null;
        mInstance = null;
    }

    /**
     * Schedules one attempt 3 s later, only when a socket exists and is not open, replacing any
     * attempt still pending. It must not run after release, which nulls mReconnectTimer.
     */
    public void reconnect()
    {
        if (mWebSocket != null && !mWebSocket.isOpen() && getConnectStatus() != ConnectStatus.CONNECTING)
        {
            if (mReconnectTimerTask != null)
            {
                mReconnectTimerTask.cancel();
            }
            mReconnectTimerTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    connect();
                }
            };
            mReconnectTimer.schedule(mReconnectTimerTask, DEFAULT_SOCKET_RECONNECTINTERVAL);
        }
    }

    /**
     * These callbacks run on whichever thread the WebSocket library uses to call the adapter, not
     * on mHandler's thread.
     */
    public interface WebSocketListener
    {
        public void onConnected(Map<String, List<String>> headers);

        public void onTextMessage(String text);

        public void onConnectError(WebSocketException exception);

        public void onDisconnected(WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer);
    }

    /**
     * Each override first lets WebSocketAdapter run, then updates mConnectStatus, then forwards to
     * mWebSocketListener if one is set; text frames are only logged and forwarded and leave the
     * status unchanged.
     */
    class NVWebSocketListener extends WebSocketAdapter
    {
        @Override
        public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception
        {
            super.onConnected(websocket, headers);
            setConnectStatus(ConnectStatus.CONNECT_SUCCESS);
            if (mWebSocketListener != null)
                mWebSocketListener.onConnected(headers);
        }

        @Override
        public void onConnectError(WebSocket websocket, WebSocketException exception) throws Exception
        {
            super.onConnectError(websocket, exception);
            setConnectStatus(ConnectStatus.CONNECT_FAIL);
            if (mWebSocketListener != null)
                mWebSocketListener.onConnectError(exception);
        }

        @Override
        public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer)
                throws Exception
        {
            super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
            setConnectStatus(ConnectStatus.CONNECT_DISCONNECT);
            if (mWebSocketListener != null)
                mWebSocketListener.onDisconnected(serverCloseFrame, clientCloseFrame, closedByServer);
        }

        @Override
        public void onTextMessage(WebSocket websocket, String text) throws Exception
        {
            super.onTextMessage(websocket, text);
            LogManager.d(TAG, "websocket...." + text);
            if (mWebSocketListener != null)
                mWebSocketListener.onTextMessage(text);
        }
    }

    public enum ConnectStatus
    {
        CONNECT_DISCONNECT,
        CONNECT_SUCCESS,
        CONNECT_FAIL,
        CONNECTING
    }
}
