package ihi.renbevel.com.ihi.bean;

/**
 * One IP camera of the meeting room list: its id and name, and the stream address (protocol, ip,
 * port) with the optional login.
 */
public class Ipcamera {
    private String id;
    private String name;
    private String ip;
    private String stream_protocol;
    private String stream_port;
    private String login_account;
    private String login_pwd;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    public String getStream_protocol() {
        return stream_protocol;
    }

    public String getStream_port() {
        return stream_port;
    }

    public String getLogin_account() {
        return login_account;
    }

    public String getLogin_pwd() {
        return login_pwd;
    }
}
