/*
 * Reads an initialisation XML document into an InitInfo using a pull parser. Top-level tags fill
 * InitInfo directly, while user, contacts/contact and msms/msm elements are built in local
 * variables opened at their start tag. Each of these is attached to InitInfo or to its list at the
 * matching end tag and then reset to null. Where a tag name such as user_id can appear at several
 * levels, these open variables decide which object receives the value.
 */
package ihi.renbevel.com.ihi.parse;

import android.util.Xml;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class InitInfoParse {

    /**
     * The file is closed whether or not the parse succeeds.
     */
    public static InitInfo getInitInfo(String filename) throws Exception{
        // The stream is opened here and owned by this overload, unlike the InputStream overload,
        // which leaves closing to its caller.
        FileInputStream fileInputStream = new FileInputStream(filename);
        try {
            InitInfo initInfo = getInitInfo(fileInputStream);
            return initInfo;
        } finally {
            fileInputStream.close();
        }
    }

    public static InitInfo getInitInfo(InputStream inputStream) throws Exception{
        InitInfo initInfo =null;
        XmlPullParser parser = Xml.newPullParser();
        // Input is decoded as UTF-8 whatever encoding the document declares.
        parser.setInput(inputStream, "UTF-8");

        int eventType = parser.getEventType();
        // The innermost open element wins: a non-null contact or msm means its start tag has been
        // seen but not its end tag.
        UserInfo user = null;
        List<Contact> contacts = null;
        Contact contact = null;
        List<MSM> msms = null;
        MSM msm = null;
        // 不断循环，直到文档结束
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                // 文档开始
                case XmlPullParser.START_DOCUMENT:
                    // The parser's first event is START_DOCUMENT, so initInfo exists before any
                    // tag is handled.
                    initInfo = new InitInfo();
                    break;

                case XmlPullParser.START_TAG:
                    // 开始解析节点
                    if(parser.getName().equals("dev_id")){
                        initInfo.setDev_id(parser.nextText());
                    }
                    if(parser.getName().equals("user_name")){
                        // A user_name outside both a contact and a user is never read and is
                        // dropped.
                        if(contacts!=null && contact!=null) contact.setUser_name(parser.nextText());
                        else if(user!=null) user.setUser_name(parser.nextText());
                    }
                    if(parser.getName().equals("big_visit_num")){
                        // parseInt throws on empty or non-numeric text, and the exception leaves
                        // this method.
                        if(user!=null) user.setBig_visit_num(Integer.parseInt(parser.nextText()));
                    }
                    if(parser.getName().equals("vsp_id")){
                        if(user!=null) user.setVsp_id(parser.nextText());
                    }
                    if(parser.getName().equals("vsp_name")){
                        if(user!=null) user.setVsp_name(parser.nextText());
                    }
                    if(parser.getName().equals("vsp_url")){
                        initInfo.setVsp_url(parser.nextText());
                    }
                    if(parser.getName().equals("code")){
                        initInfo.setCode(parser.nextText());
                    }
                    if(parser.getName().equals("msg")){
                        initInfo.setMsg(parser.nextText());
                    }
                    if(parser.getName().equals("user")){
                        user = new UserInfo();
                    }
                    if(parser.getName().equals("contacts")){
                        contacts = new ArrayList<>();
                    }
                    if(parser.getName().equals("contact")){
                        contact = new Contact();
                    }
                    // Precedence is contact, then user, then InitInfo. For example,
                    // <contacts><contact><user_id>7</user_id></contact></contacts> gives one
                    // Contact with user_id 7 and leaves InitInfo's own user_id unset.
                    if(parser.getName().equals("user_id")){
                        if(contact!=null) contact.setUser_id(parser.nextText());
                        else if(user!=null) user.setUser_id(parser.nextText());
                        else if(initInfo!=null && user==null && contact==null) initInfo.setUser_id(parser.nextText());
                    }
                    if(parser.getName().equals("user_account")){
                        // Unlike user_id, the contact branch here also requires an open contacts
                        // list.
                        if(contacts!=null && contact!=null) contact.setUser_account(parser.nextText());
                        else if(user!=null) user.setUser_account(parser.nextText());
                        else if(initInfo!=null && user==null && contact==null) initInfo.setUser_account(parser.nextText());
                    }
                    if(parser.getName().equals("vsp_account")){
                        if(user!=null) user.setVsp_account(parser.nextText());
                    }
                    if(parser.getName().equals("msms")){
                        msms = new ArrayList<>();
                    }
                    if(parser.getName().equals("msm")){
                        msm = new MSM();
                    }
                    // Outside an open msms/msm pair the text is not consumed; the loop's next()
                    // then steps over it as a text event.
                    if(parser.getName().equals("msm_ip") && msms!=null && msm!=null){
                        msm.setMsm_ip(parser.nextText());
                    }
                    if(parser.getName().equals("msm_port")){
                        // The text is consumed in every case; an empty port leaves the MSM port
                        // unset instead of failing parseInt.
                        String port = parser.nextText();
                        if(msms!=null && msm!=null && port!=null && !port.equals("")) msm.setMsm_port(Integer.parseInt(port));
                    }
                    if(parser.getName().equals("mc_url")){
                        initInfo.setMc_url(parser.nextText());
                    }
                    if(parser.getName().equals("rc_url")){
                        initInfo.setRc_url(parser.nextText());
                    }
                    if(parser.getName().equals("vms_portal_url")){
                        initInfo.setVms_portal(parser.nextText());
                    }
                    if(parser.getName().equals("iwb_and_url")){
                        initInfo.setIwb_and_url(parser.nextText());
                    }
                    if(parser.getName().equals("h5anon_url")){
                        initInfo.setH5anon_url(parser.nextText());
                    }
                    if(parser.getName().equals("oss_url")){
                        initInfo.setOss_url(parser.nextText());
                    }
                    if(parser.getName().equals("sotp_wss_url")){
                        initInfo.setSotp_wss_url(parser.nextText());
                    }
                    if(parser.getName().equals("h5mtg_url")){
                        initInfo.setMtg_url(parser.nextText());
                    }
                    if(parser.getName().equals("user_password")){
                        String user_password=parser.nextText();
                        if(initInfo!=null){
                            initInfo.setUser_password(user_password);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // 完成解析某个节点
                    if(parser.getName().equals("user")){
                        // The user is attached only at its end tag, so a document cut off inside
                        // <user> yields no user.
                        initInfo.setUser(user);
                        user = null;
                    }
                    if(parser.getName().equals("contact")){
                        // A contact element is expected inside contacts, because the list must
                        // already exist to take it.
                        contacts.add(contact);
                        contact = null;
                    }
                    if(parser.getName().equals("contacts")){
                        // The finished list is handed over and the local reference cleared, so a
                        // second contacts block starts a fresh list that replaces the first.
                        initInfo.setArrContact(contacts);
                        contacts = null;
                    }
                    if(parser.getName().equals("msm")){
                        // As with contacts, msm elements are expected inside an msms block.
                        msms.add(msm);
                        msm = null;
                    }
                    if(parser.getName().equals("msms")){
                        initInfo.setArrMsm(msms);
                        msms = null;
                    }
                    break;
                default:
                    break;
            }
            // Advances exactly one event per pass, so the nextText calls above have already moved
            // the parser past the consumed text.
            eventType = parser.next();
        }
        return initInfo;
    }
}
