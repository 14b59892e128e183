/*
 * Entry point for native event messages: each JSON string is split into ret, eventId and data,
 * then dispatched two ways. Every registered IEventListener gets the split values on the main
 * thread, except for abw events. At the same time, the single ActionInterface gets the raw message
 * synchronously, chosen by the event id. Send-accept events also update the shared meeting limits
 * in Ct before their callback. Listeners and the action interface are static, so they are shared
 * by all instances of the handler.
 */
package ihi.renbevel.com.ihi.ihiinterface;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renbevel.iHi.jni.iHiApiJNI;
import com.zaldelix.common.tools.StringUtils;

import ihi.renbevel.com.ihi.application.IHiApplication;
import ihi.renbevel.com.ihi.constant.Ct;
import ihi.renbevel.com.ihi.presenter.IVideoQuality;
import ihi.renbevel.com.ihi.tools.IHITools;

import java.util.ArrayList;
import java.util.List;

public class IHiEventHandler {
    /**
     * Static but assigned through an instance method, so whichever instance set it last serves
     * every event; null turns off the switch dispatch.
     */
    private static ActionInterface actionInterface;
    /**
     * Read on the main thread through a copy, while add and remove change it directly.
     */
    private static List<IEventListener> mIEventListeners = new ArrayList<>();

    public static void onEventHandler(String msg) {
        // fastjson getIntValue yields 0 for a missing key, so a message without eventId is
        // dispatched as event 0.
        JSONObject jsonObject = JSON.parseObject(msg);
        final int ret = jsonObject.getIntValue("ret");
        final int eventId = jsonObject.getIntValue("eventId");
        final String data = jsonObject.getString("data");
        // event 31 (abw) is not logged nor forwarded to listeners
        if (eventId != iHiApiJNI.IHI_API_EVENT_RECVABW) {
            Log.d("vvv", "IHiEventHandler " + msg);
            // Listeners run later on the main looper, usually after the switch below has already
            // called the action interface on this thread.
            IHiApplication.getMainHandle().post(new Runnable() {
                @Override
                public void run() {
                    // A copy is iterated, so a listener may add or remove listeners from inside
                    // onEvent.
                    for (IEventListener iEventListener : new ArrayList<>(mIEventListeners)) {
                        iEventListener.onEvent(ret,eventId,data);
                    }
                }
            });
        }
        // Listener delivery has already been queued, so only the switch dispatch is skipped.
        if (actionInterface == null) {
            return;
        }

        switch (eventId) {
            case iHiApiJNI.IHI_API_EVENT_CONNECTED:
                actionInterface.doRecvConnected(msg);
                break;

            case iHiApiJNI.IHI_API_EVENT_DISCONNECTED:
                actionInterface.doRecvDisconnected(msg);
                break;

            case iHiApiJNI.IHI_API_EVENT_SENDACCEPT:
                // An empty data field drops the event without calling doSendAccept.
                if (StringUtils.isEmpty(data)) {
                    return;
                }
                // Accept data without "videoCapacity" leaves the limits untouched and produces no
                // callback.
                if (data.contains("videoCapacity")) {
                    Log.d("vvv", "..IHiEventHandler SENDACCEPT " + data);
                    // The data must hold a "meeting" object; each of the three reads parses data
                    // again.
                    int capacity = JSON.parseObject(data).getJSONObject("meeting").getIntValue("capacity");
                    int audioCapacity = JSON.parseObject(data).getJSONObject("meeting").getIntValue("audioCapacity");
                    int videoCapacity = JSON.parseObject(data).getJSONObject("meeting").getIntValue("videoCapacity");
                    // A zero or negative capacity keeps the previous limit, since getIntValue
                    // gives 0 when the key is absent.
                    if (audioCapacity > 0) {
                        Ct.MAX_AUDIO = audioCapacity;
                    }
                    if (videoCapacity > 0) {
                        Ct.MAX_VIDEO = videoCapacity;
                    }
                    // -1 is accepted as is; otherwise capacity must cover both received counts.
                    // For example, capacity 10, audio 6, video 4 sets MAX_IN to 10, but capacity 5
                    // with audio 6 leaves MAX_IN unchanged.
                    if (capacity == -1
                            || (capacity > 0 && capacity >= audioCapacity && capacity >= videoCapacity)) {
                        Ct.MAX_IN = capacity;
                    }
                    // MAX_VIDEO may still hold an earlier value if videoCapacity was not positive.
                    // A value of 1 gives ONLYONE "on" and PHONE_SHD, 2 gives PHONE_HD, and
                    // anything else gives PHONE_LOW; the definition changes only when APPNAME is
                    // "bd".
                    if (Ct.MAX_VIDEO == 1) {
                        Ct.ONLYONE = "on";
                        if (Ct.APPNAME.equals("bd"))
                            IHITools.setDefinition(IVideoQuality.Definition.PHONE_SHD);
                    } else if (Ct.MAX_VIDEO == 2) {
                        Ct.ONLYONE = "off";
                        if (Ct.APPNAME.equals("bd"))
                            IHITools.setDefinition(IVideoQuality.Definition.PHONE_HD);
                    } else {
                        Ct.ONLYONE = "off";
                        if (Ct.APPNAME.equals("bd"))
                            IHITools.setDefinition(IVideoQuality.Definition.PHONE_LOW);
                    }
                    actionInterface.doSendAccept(msg);
                }
                break;
            case iHiApiJNI.IHI_API_EVENT_RECVCREATE:
                actionInterface.doRecvCreate(msg);
                break;

            case iHiApiJNI.IHI_API_EVENT_RECVINVITE:
                actionInterface.doRecvInvite(msg);
                break;

            case iHiApiJNI.IHI_API_EVENT_RECVACCEPT:
                actionInterface.doRecvAccept(msg);
                break;

            case iHiApiJNI.IHI_API_EVENT_RECVREJECT:
                actionInterface.doRecvReject(msg);
                break;

            case iHiApiJNI.IHI_API_EVENT_RECVBYE:
                actionInterface.doRecvBye(msg);
                break;

            case iHiApiJNI.IHI_API_EVENT_RECVOVER:
                actionInterface.doRecvOver(msg);
                break;


            case iHiApiJNI.IHI_API_EVENT_RECVSELECT:
                actionInterface.doRecvSelect(msg);
                break;

            case iHiApiJNI.IHI_API_EVENT_RECVKICK:
                actionInterface.doRecvKick(msg);
                break;

            case iHiApiJNI.IHI_API_EVENT_RECVRAISEHAND:
                actionInterface.doRecvRaiseHand(msg);
                break;

            case iHiApiJNI.IHI_API_EVENT_RECVTEXT:
                actionInterface.doRecvText(msg);
                break;

            case iHiApiJNI.IHI_API_EVENT_RECVAUDIO:
                actionInterface.doRecvAudio(msg);
                break;

            case iHiApiJNI.IHI_API_EVENT_RECVSYNC:
                actionInterface.doRecvSync(msg);
                break;

            // Abw reaches this case even though the listener path above skips it.
            case iHiApiJNI.IHI_API_EVENT_RECVABW:
                actionInterface.doRecvAbw(msg);
                break;
            case iHiApiJNI.IHI_API_EVENT_ERROR:
                actionInterface.doRecvError(msg);
                break;
            case iHiApiJNI.IHI_API_EVENT_RECVTEXT2:
                actionInterface.doRecvText2(msg);
                break;
            case iHiApiJNI.IHI_API_EVENT_SENDENTER:
                actionInterface.doSendEnter(msg);
                break;
            case iHiApiJNI.IHI_API_EVENT_RECV_APPVERSION:
                actionInterface.doRecvAppversion(msg);
                break;
            case iHiApiJNI.IHI_API_EVENT_PROMPT:
                actionInterface.doRecvPrompt(msg);
                break;
            case iHiApiJNI.IHI_API_EVENT_DISAPPEAR:
                actionInterface.doRecvDisappear(msg);
                break;
            case iHiApiJNI.IHI_API_EVENT_RECVSHOW:
                actionInterface.doRecvShow(msg);
                break;
            case iHiApiJNI.IHI_API_EVENT_RECV_FULLSCREENUSER:
                actionInterface.doRecvFullScreenuser(msg);
                break;
        }
    }

    /**
     * Writes the static field, so calling it on any instance replaces the handler for all of them.
     */
    public void setActionInterface(ActionInterface actionInterface) {
        Log.d("ihi jni", "setActionInterface " + actionInterface);
        IHiEventHandler.actionInterface = actionInterface;
    }


    public static void addIEventListener(IEventListener iEventListener) {
        Log.d("ihi jni", "addIEventListener " + iEventListener);
        // Duplicates are kept, so a listener added twice receives each event twice.
        mIEventListeners.add(iEventListener);
    }

    public static void removeIEventListener(IEventListener iEventListener) {
        Log.d("ihi jni", "removeIEventListener " + iEventListener);
        // ArrayList.remove(Object) drops only the first equal entry, so a twice-added listener
        // needs two removals.
        mIEventListeners.remove(iEventListener);
    }


}
