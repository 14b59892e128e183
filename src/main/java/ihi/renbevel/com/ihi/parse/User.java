package ihi.renbevel.com.ihi.parse;

import java.io.Serializable;

/**
 * A user or contact: id (the engine's user id), name, account, the online state and the header
 * letter used to group contacts. Two users are equal when their ids are equal, so users read back
 * from an Intent or from the server match the ones in the contact list.
 */
public class User implements Serializable {
    private String id;
    private String name;
    private String account;
    private String header;
    private int state;
    private String vspId;
    private String vspName;
    private String vspAvator;
    private String vspExtendsData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The engine's user id, which is the id of this user.
     */
    public String getUserId() {
        return id;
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

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getVspId() {
        return vspId;
    }

    public void setVspId(String vspId) {
        this.vspId = vspId;
    }

    public void setVspName(String vspName) {
        this.vspName = vspName;
    }

    public String getVspAvator() {
        return vspAvator;
    }

    public void setVspAvator(String vspAvator) {
        this.vspAvator = vspAvator;
    }

    public String getVspExtendsData() {
        return vspExtendsData;
    }

    public void setVspExtendsData(String vspExtendsData) {
        this.vspExtendsData = vspExtendsData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof User && id != null && id.equals(((User) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        return "User{id=" + id + ", name=" + name + ", account=" + account + ", state=" + state + "}";
    }
}
