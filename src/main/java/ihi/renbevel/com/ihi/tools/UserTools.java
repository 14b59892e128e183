/*
 * Reads the signed-in user, contacts and startup configuration from the native layer, the cached
 * init.xml or a passed XML string, and turns them into User, InitInfo and map values.
 * getCurrentUser parses the native user JSON and, as a side effect, refreshes four static strings
 * (the greetings and background image) taken from its nested vspExtendsData JSON. getGreeting and
 * getBg read those statics and fall back to calling getCurrentUser when the cache is empty.
 * getInitInfo clears the same statics, so the next greeting or background lookup reloads them from
 * the user.
 */
package ihi.renbevel.com.ihi.tools;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.zaldelix.common.tools.DateFormat;
import com.zaldelix.common.tools.StringUtils;
import com.renbevel.iHi.jni.iHiApiJNI;

import ihi.renbevel.com.ihi.application.IHiApplication;
import ihi.renbevel.com.ihi.conn.IHiComm;
import ihi.renbevel.com.ihi.parse.Contact;
import ihi.renbevel.com.ihi.parse.InitInfo;
import ihi.renbevel.com.ihi.parse.InitInfoParse;
import ihi.renbevel.com.ihi.parse.User;
import com.renbevel.ihi.comm.upgrade.utils.MNUtils;
import ihi.renbevel.com.ihi.utils.SPUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserTools {
    /**
     * Cache filled by getCurrentUser and blanked by getInitInfo; shared by every caller of this
     * class.
     */
    private static String greet, greetcn, greetings_en, bg_img;

    public static String getUserLevel() {
        iHiApiJNI jni = iHiApiJNI.get();

        String userLevelJson = jni.getLocalUserLevelName();
        try {

            // The native reply must wrap the fields in a "data" object; malformed JSON or a
            // missing "data" is logged and yields "".
            JSONObject jsonObject = new JSONObject(userLevelJson);
            JSONObject data = jsonObject.getJSONObject("data");
            return data.optString("levelName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";

    }

    public static User getCurrentUser() {
        iHiApiJNI jni = iHiApiJNI.get();
        User user = new User();
        try {
            String userJson = jni.getLocalUser();
            JSONObject jsonObject = new JSONObject(userJson);
            JSONObject data = jsonObject.getJSONObject("data");
            user.setName(data.optString("name"));
            user.setAccount(data.optString("account"));
            user.setId(data.optString("id"));
            user.setVspId(data.optString("vspId"));
            user.setVspName(data.optString("vspName"));
            user.setVspAvator(data.optString("vspAvator"));
            user.setVspExtendsData(data.optString("vspExtendsData"));
            // The nested JSON is parsed again here to fill the greeting and background cache, so
            // every call to getCurrentUser overwrites those statics.
            String vspExtendsData = user.getVspExtendsData();
            if (vspExtendsData != null) {
                com.alibaba.fastjson.JSONObject vspExtendsDataJSONObject = JSON.parseObject(vspExtendsData);
                if (vspExtendsDataJSONObject != null) {
                    greet = JSON.parseObject(vspExtendsData).getString("greetings");
                    greetcn = JSON.parseObject(vspExtendsData).getString("greetings_cn");
                    greetings_en = JSON.parseObject(vspExtendsData).getString("greetings_en");
                    bg_img = JSON.parseObject(vspExtendsData).getString("dev_bg_img");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

    public static String getGreeting() {
         // getCurrentUser runs only when all three greetings are empty, and it refills them before
         // the else branch reads them; null comes back only if the user has no extension data
         // either.
         if (StringUtils.isEmpty(greet) && StringUtils.isEmpty(greetcn) && StringUtils.isEmpty(greetings_en)
                 && StringUtils.isEmpty(getCurrentUser().getVspExtendsData())) {
            return null;
        } else {
            // Language setting 2 picks the English greeting when one exists; otherwise
            // greetings_cn is used, or greetings when greetings_cn is null.
            if (SPUtil.getInstance(IHiApplication.getInstance()).getSelectLanguage() == 2 && !StringUtils.isEmpty(greetings_en)) {
                return greetings_en;
            } else {
                return greetcn == null ? greet : greetcn;
            }
        }
    }

    public static String getBg() {
        // As in getGreeting, the empty check on the user's extension data also reloads bg_img
        // before it is returned.
        if (StringUtils.isEmpty(bg_img) && StringUtils.isEmpty(getCurrentUser().getVspExtendsData())) {
            return null;
        } else
            return bg_img;
    }

    public static String getCurrentUserId() {
        return getCurrentUser().getId();
    }

    /**
     * 联系人信息
     */
    public static Map<String, User> getContactList() {
        Map<String, User> userlist = new HashMap<>();
        try {

            // Contacts come from the cached init.xml, not from the native layer. An empty map
            // means no contacts; null means reading or parsing failed.
            InitInfo initInfo = InitInfoParse.getInitInfo(MNUtils.getCachePath(IHiApplication.getInstance()) + "/init.xml");

            if (initInfo != null && initInfo.getArrContact() != null) {
                for (Contact contact : initInfo.getArrContact()) {
                    User user = new User();
                    user.setId(contact.getUser_id());
                    user.setName(contact.getUser_name());
                    user.setAccount(contact.getUser_account());

                    setUserHearder(contact.getUser_name(), user);
                    // Keyed by user id, so a later contact with the same id replaces an earlier
                    // one.
                    userlist.put(user.getId(), user);
                }
            }
            return userlist;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取初始化配置信息
     */
    public static InitInfo getInitInfo(String info) {
        if (StringUtils.isEmpty(info)) {
            return null;
        }
        InitInfo initInfo = null;
        ByteArrayInputStream inputStream = null;
        // Blanking the cache makes the next getGreeting or getBg call reload values through
        // getCurrentUser.
        greet = "";
        greetcn = "";
        greetings_en = "";
        bg_img = "";
        try {
            inputStream = new ByteArrayInputStream(info.getBytes());
            initInfo = InitInfoParse.getInitInfo(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return initInfo;
    }

    /**
     * 获取初始化配置InitInfo
     */
    public static InitInfo getInitUrl() {
        try {
            return InitInfoParse.getInitInfo(MNUtils.getCachePath(IHiApplication.getInstance()) + "/init.xml");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 账号为ID中最后一个下划线之后的部分
     */
    public static String getAccountFromId(String uid) {
        // Needs an underscore after the first character: "abc_def_42" gives "42", while "_x" or
        // "abc" gives "".
        if (!StringUtils.isEmpty(uid) && uid.lastIndexOf("_") > 0) {
            return uid.substring(uid.lastIndexOf("_") + 1);
        }
        return "";
    }


    public static void setUserHearder(String username, User user) {

        String headerName;
        // The display name is used, or the id when the name is empty; after trimming it must be
        // non-empty, or charAt(0) throws.
        if (TextUtils.isEmpty(user.getName())) {
            headerName = user.getId();
        } else {
            headerName = user.getName();
        }
        headerName = headerName.trim();
        if (Character.isDigit(headerName.charAt(0))) {
            user.setHeader("#");
        } else {
            // Joins the target text of every HanziToPinyin token and uppercases it, so "alice"
            // becomes "ALICE". The header becomes "#" when the first letter is not a to z.
            List<HanziToPinyin.Token> headerList = HanziToPinyin.getInstance().get(headerName);
            String header = "";
            for (HanziToPinyin.Token t : headerList) {
                header = header + t.target;
            }
            user.setHeader(header.toUpperCase());
            char header1 = user.getHeader().toLowerCase().charAt(0);
            if (header1 < 'a' || header1 > 'z') {
                user.setHeader("#");
            }
        }
    }
    /**
     * 默认会议主题
     */
    public static String getDefaultMeetingTitle() {
        // Produces the current account, an underscore, then the current time formatted as
        // yyyy-MM-dd HH:mm:ss.
        return getCurrentUser().getAccount() + "_" + DateFormat.longToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
    }

    public static Map<String, Integer> getAccountState(List<String> users) {
        Map<String, Integer> stateMap = null;
        if (users != null && users.size() > 0) {
            // The accounts are sent as a JSON array string.
            String accounts = new Gson().toJson(users);
            String json = IHiComm.getInstance().do_AI_getUserState(accounts);
            // A reply is parsed only if it holds a colon after its first character. Null comes
            // back for a null or empty list, or for such a reply, and the map values are not
            // type-checked.
            if (!StringUtils.isEmpty(json) && json.indexOf(":") > 0) {
                stateMap = (Map) JSON.parse(json);
            }
        }
        return stateMap;
    }
}
