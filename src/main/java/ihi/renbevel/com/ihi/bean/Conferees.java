/*
 * Participant record with an id, display name, account and online state; equality and hashing use
 * only the id, so the same participant compares equal whatever name or state it holds.
 */
package ihi.renbevel.com.ihi.bean;

import ihi.renbevel.com.ihi.tools.UserTools;

import java.io.Serializable;

public class Conferees implements Serializable {
    public String id;
    public String name;
    public String account;

    private int online; // 0:不在线，1：音频在线，4：视频在线

    public Conferees(String id, String name, String account, int online) {
        this.id = id;
        this.name = name;
        this.account = account;
        this.online = online;
    }
    /**
     * The account is derived from the member's id through UserTools, and online copies the
     * member's state.
     */
    public Conferees(MeetingMember member){
        this.id = member.getId();
        this.name = member.getName();
        this.account = UserTools.getAccountFromId(id);
        this.online = member.getState();
    }

    /**
     * An instance whose id is null equals no object, itself included, and hashes to 0.
     */
    @Override
    public boolean equals(Object o) {
        if(o instanceof Conferees){
            if(this.id != null){
                return this.id.equals(((Conferees) o).id);
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public int getState() {
        return online;
    }

    public void setState(int online) {
        this.online = online;
    }

}
