/*
 * Participant record like Conferees with an extra ipcInfo string, full getters and setters, and a
 * toString that prints every field. Equality and hashing use only the id: an instance with a null
 * id equals no object, itself included, and hashes to 0, so such records never match in lists or
 * sets.
 */
package ihi.renbevel.com.ihi.bean;

import ihi.renbevel.com.ihi.tools.UserTools;

import java.io.Serializable;

public class IpcConferees implements Serializable {
    private String id;
    private String name;

    private String account;
    /**
     * getOnline/setOnline and getState/setState read and write this same field, so either pair
     * gives the same value.
     */
    private int online; // 0:不在线，1：音频在线，4：视频在线

    public String getIpcInfo() {
        return ipcInfo;
    }

    public void setIpcInfo(String ipcInfo) {
        this.ipcInfo = ipcInfo;
    }

    private String ipcInfo; //ipc信息

    /**
     * Leaves ipcInfo null; it is only filled through setIpcInfo.
     */
    public IpcConferees(String id, String name, String account, int online) {
        this.id = id;
        this.name = name;
        this.account = account;
        this.online = online;
    }
    /**
     * The account is derived from the member's id through UserTools, the state comes from
     * member.getState, and ipcInfo stays null until set.
     */
    public IpcConferees(MeetingMember member){
        this.id = member.getId();
        this.name = member.getName();
        this.account = UserTools.getAccountFromId(id);
        this.online = member.getState();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof IpcConferees){
            if(this.id != null){
                return this.id.equals(((IpcConferees) o).id);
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

    @Override
    public String toString() {
        return "IpcConferees{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", account='" + account + '\'' +
                ", online=" + online +
                ", ipcInfo='" + ipcInfo + '\'' +
                '}';
    }
}
