/*
 * View callbacks for a meeting screen: leave, toggle audio, video, live or vod, switch camera,
 * show web content, and fetch a TextView by index.
 */
package com.renbevel.ihi.comm.meeting.presenter;

import android.widget.TextView;

public interface IMeetingView {

    void exitMeeting(boolean back);

    void openAudio(boolean open);

    void openVideo(boolean open);

    void openLive(boolean open);

    void openVod(boolean open);

    void switchCamera();

    void showWeb(boolean show);

    TextView getDisplayTv(int index);
}
