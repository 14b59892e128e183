/*
 * Holds one user's profile values. InitInfoParse fills user_id, user_account, user_name,
 * big_visit_num, vsp_id, vsp_name and vsp_account from a user element, and the remaining fields
 * are reachable only through setters.
 */
package ihi.renbevel.com.ihi.parse;

public class UserInfo {
    /**
     * Every field starts as null; neither constructor gives any of them a default.
     */
    private String level_name, level_id, user_id, user_account, user_name ;
    /**
     * Kept as Integer so an absent big_visit_num stays null rather than 0.
     */
    private Integer big_visit_num;
    private String vsp_id ,vsp_name, vsp_account, vsp_avator, conference_control ,create_meeting_type,vsp_extends_data,user_extends_data, status;

    public UserInfo(){}
    /**
     * Sets the six listed fields; level, vsp account, avatar, control, meeting type, extends data
     * and status stay null.
     */
    public UserInfo(String user_id, String user_account, String user_name, Integer big_visit_num, String vsp_id, String vsp_name) {
        this.user_id = user_id;
        this.user_account = user_account;
        this.user_name = user_name;
        this.big_visit_num = big_visit_num;
        this.vsp_id = vsp_id;
        this.vsp_name = vsp_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_account() {
        return user_account;
    }

    public void setUser_account(String user_account) {
        this.user_account = user_account;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * May return null, so unboxing the result to int throws when the tag was absent.
     */
    public Integer getBig_visit_num() {
        return big_visit_num;
    }

    /**
     * The parser passes an autoboxed parseInt result, so values it sets are never null.
     */
    public void setBig_visit_num(Integer big_visit_num) {
        this.big_visit_num = big_visit_num;
    }

    public String getVsp_id() {
        return vsp_id;
    }

    public void setVsp_id(String vsp_id) {
        this.vsp_id = vsp_id;
    }

    public String getVsp_name() {
        return vsp_name;
    }

    public void setVsp_name(String vsp_name) {
        this.vsp_name = vsp_name;
    }

    /**
     * InitInfoParse sets neither level field, so after parsing both stay null unless set
     * elsewhere.
     */
    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public String getLevel_id() {
        return level_id;
    }

    public void setLevel_id(String level_id) {
        this.level_id = level_id;
    }

    /**
     * Filled by the parser only from a vsp_account tag inside an open user element.
     */
    public String getVsp_account() {
        return vsp_account;
    }

    public void setVsp_account(String vsp_account) {
        this.vsp_account = vsp_account;
    }

    /**
     * The parser never reads an avatar tag, so this is null after parsing.
     */
    public String getVsp_avator() {
        return vsp_avator;
    }

    public void setVsp_avator(String vsp_avator) {
        this.vsp_avator = vsp_avator;
    }

    /**
     * Like the other unparsed fields, this holds only what a caller sets.
     */
    public String getConference_control() {
        return conference_control;
    }

    public void setConference_control(String conference_control) {
        this.conference_control = conference_control;
    }

    public String getVsp_extends_data() {
        return vsp_extends_data;
    }

    public void setVsp_extends_data(String vsp_extends_data) {
        this.vsp_extends_data = vsp_extends_data;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreate_meeting_type() {
        return create_meeting_type;
    }

    public void setCreate_meeting_type(String create_meeting_type) {
        this.create_meeting_type = create_meeting_type;
    }

    public String getUser_extends_data() {
        return user_extends_data;
    }

    public void setUser_extends_data(String user_extends_data) {
        this.user_extends_data = user_extends_data;
    }

    /**
     * Prints all fifteen fields; null strings appear quoted, as level_name='null', while a null
     * big_visit_num prints unquoted as null.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "level_name='" + level_name + '\'' +
                ", level_id='" + level_id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", user_account='" + user_account + '\'' +
                ", user_name='" + user_name + '\'' +
                ", big_visit_num=" + big_visit_num +
                ", vsp_id='" + vsp_id + '\'' +
                ", vsp_name='" + vsp_name + '\'' +
                ", vsp_account='" + vsp_account + '\'' +
                ", vsp_avator='" + vsp_avator + '\'' +
                ", conference_control='" + conference_control + '\'' +
                ", create_meeting_type='" + create_meeting_type + '\'' +
                ", vsp_extends_data='" + vsp_extends_data + '\'' +
                ", user_extends_data='" + user_extends_data + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
