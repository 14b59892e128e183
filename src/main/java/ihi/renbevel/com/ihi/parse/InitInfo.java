package ihi.renbevel.com.ihi.parse;

import java.util.List;

/**
 * Content of the init XML the engine writes after login (see InitInfoParse): the user, the
 * contacts, the media servers and the service URLs.
 */
public class InitInfo {
    private String dev_id, vsp_url, code, msg, user_id, user_account, user_password;
    private String mc_url, rc_url, vms_portal, iwb_and_url, h5anon_url, oss_url, sotp_wss_url, mtg_url;
    private UserInfo user;
    private List<Contact> arrContact;
    private List<MSM> arrMsm;

    public void setDev_id(String dev_id) {
        this.dev_id = dev_id;
    }

    public void setVsp_url(String vsp_url) {
        this.vsp_url = vsp_url;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_account(String user_account) {
        this.user_account = user_account;
    }

    public String getUser_password() {
        return user_password;
    }

    public void setUser_password(String user_password) {
        this.user_password = user_password;
    }

    public void setMc_url(String mc_url) {
        this.mc_url = mc_url;
    }

    public String getRc_url() {
        return rc_url;
    }

    public void setRc_url(String rc_url) {
        this.rc_url = rc_url;
    }

    public String getVms_portal() {
        return vms_portal;
    }

    public void setVms_portal(String vms_portal) {
        this.vms_portal = vms_portal;
    }

    public String getIwb_and_url() {
        return iwb_and_url;
    }

    public void setIwb_and_url(String iwb_and_url) {
        this.iwb_and_url = iwb_and_url;
    }

    public String getH5anon_url() {
        return h5anon_url;
    }

    public void setH5anon_url(String h5anon_url) {
        this.h5anon_url = h5anon_url;
    }

    public void setOss_url(String oss_url) {
        this.oss_url = oss_url;
    }

    public String getSotp_wss_url() {
        return sotp_wss_url;
    }

    public void setSotp_wss_url(String sotp_wss_url) {
        this.sotp_wss_url = sotp_wss_url;
    }

    public void setMtg_url(String mtg_url) {
        this.mtg_url = mtg_url;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public List<Contact> getArrContact() {
        return arrContact;
    }

    public void setArrContact(List<Contact> arrContact) {
        this.arrContact = arrContact;
    }

    public void setArrMsm(List<MSM> arrMsm) {
        this.arrMsm = arrMsm;
    }

    @Override
    public String toString() {
        return "InitInfo{dev_id=" + dev_id + ", vsp_url=" + vsp_url + ", code=" + code + ", msg=" + msg
                + ", user_account=" + user_account + ", mc_url=" + mc_url + ", rc_url=" + rc_url
                + ", vms_portal=" + vms_portal + ", iwb_and_url=" + iwb_and_url + ", h5anon_url=" + h5anon_url
                + ", oss_url=" + oss_url + ", sotp_wss_url=" + sotp_wss_url + ", mtg_url=" + mtg_url
                + ", contacts=" + (arrContact == null ? 0 : arrContact.size())
                + ", msms=" + (arrMsm == null ? 0 : arrMsm.size()) + "}";
    }
}
