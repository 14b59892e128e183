package ihi.renbevel.com.ihi.parse;

/**
 * One media server (msm element of the init XML): address and port.
 */
public class MSM {
    private String msm_ip;
    private int msm_port;

    public String getMsm_ip() {
        return msm_ip;
    }

    public void setMsm_ip(String msm_ip) {
        this.msm_ip = msm_ip;
    }

    public int getMsm_port() {
        return msm_port;
    }

    public void setMsm_port(int msm_port) {
        this.msm_port = msm_port;
    }
}
