/*
 * Declares what a meeting page reads and does: the current meeting, its title and member count,
 * its conferees in full or in two narrower lists, the caller, the local user's account and name,
 * and actions on one conferee given by account id.
 */
package ihi.renbevel.com.ihi.presenter;

import ihi.renbevel.com.ihi.bean.Conferees;
import ihi.renbevel.com.ihi.bean.Meeting;

import java.util.List;

/**
 * 页面API
 */

public interface IApiPresenter {
    List<Conferees> getCurrentMeetingConferees();

    Conferees getCurrentMeetingCaller();

    Meeting getMeetings();

    int getMeetingMemberSize();

    Meeting getMeetingInfo();

    String getMeetingTitle();

    String getUserAccount();

    String getUserName();

    boolean canSelect();

    List<Conferees> getCurrentMeetingConfereesNotIn();

    List<Conferees> getCurrentMeetingConfereesPending();

    void selectSpeaker(String account_id);

    void add(String acc_id);

    void dec(String acc_id);

    void ti(String acc_id);
}
