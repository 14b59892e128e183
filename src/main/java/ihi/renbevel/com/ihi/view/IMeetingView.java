/*
 * Declares the callbacks a meeting screen provides to its panels and presenters. The show methods
 * open panels, and the on and recv methods receive meeting events such as hang-ups, raised hands,
 * text, audio and sync messages. The layout methods position and expose the display surfaces and
 * their labels by index. InfoPopuWindow and DirectPopuView both receive an implementation in their
 * constructors.
 */
package ihi.renbevel.com.ihi.view;

import android.view.SurfaceView;
import android.widget.TextView;

import ihi.renbevel.com.ihi.bean.Conferees;
import ihi.renbevel.com.ihi.bean.MeetingMember;
import ihi.renbevel.com.ihi.utils.DisplayInfo;

public interface IMeetingView {

    void exitMeeting();

    void showAddView();

    void showInfoView();

    void showDecView();

    void showDefinitionView();

    void showIpcView(Conferees conferees);

    void showFullScreeView();

    void showSelectView();

    void showBoard(int paneId, int usage, boolean enable);

    void onRecvShow();

    void openLive(boolean open);

    void onBye(String id, String name, String account);

    void onHangup(String id);

    void onSelect(String jsonStr);

    void onExitMeeting();

    void onReject(String m);

    void startIpc(String jsonStr);

    void stopIpc();

    void doRecvPrompt(String email);

    void doRecvFullScreen(String caller);

    void openVod(boolean enable);

    void onAccept(String ip, String s, String sip, String role);

    void raiseHand();

    void recvRaiseHand(MeetingMember recvNewMember, boolean selected);

    void setIwbLock(boolean lock);

    void recvText2(String s);

    void recvText(String jsonString);

    void recvAudio(String jsonString);

    void fullScreen(Conferees conferees);

    void switchCamera();

    void showTiView();

    void changeSurfaceLayout(DisplayInfo displayInfo, int index, int contentWidth, int contentHeight);

    SurfaceView getDisplaySurfaceView(int index);

    void recvSync(String jsonString);

    TextView getDisplayTv(int index);

    void openVideo(boolean isChecked);

    void openAudio(boolean isChecked);
}
