/*
 * One callback per native conference event: IHiEventHandler picks the method by the event id and
 * passes the whole raw JSON message, not just its data field. The handler calls these methods on
 * the thread that delivered the event, with at most one implementation registered at a time.
 */
package ihi.renbevel.com.ihi.ihiinterface;

//IHiEventHandler 回调接口
public interface ActionInterface {
    public void doRecvConnected(String msg);

    public void doRecvDisconnected(String msg);

    public void doRecvCreate(String msg);

    public void doRecvInvite(String msg);

    public void doRecvAccept(String msg);

    public void doRecvReject(String msg);

    public void doRecvBye(String msg);

    public void doRecvOver(String msg);

    public void doRecvSelect(String msg);

    public void doRecvKick(String msg);

    public void doRecvRaiseHand(String msg);

    public void doRecvText(String msg);

    public void doRecvAudio(String msg);

    public void doRecvSync(String msg);

    /**
     * Unlike the IEventListener path, abw events still reach this method.
     */
    public void doRecvAbw(String msg);

    public void doRecvError(String msg);

    public void doRecvText2(String msg);

    /**
     * Called only when the data of a send-accept event contains "videoCapacity", and only after
     * the Ct capacity limits have been updated from it.
     */
    public void doSendAccept(String msg);

    public void doRecvPrompt(String msg);

    public void doRecvDisappear(String msg);

    public void doRecvShow(String msg);

    public void doRecvFullScreenuser(String msg);

    public void doSendEnter(String msg);

    public void doRecvAppversion(String msg);

}
