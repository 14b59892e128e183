/*
 * Receives the ret, eventId and data of each non-abw event on the main thread.
 */
package ihi.renbevel.com.ihi.ihiinterface;

public interface IEventListener {
    void onEvent(int ret,int eventID,String data);

}
