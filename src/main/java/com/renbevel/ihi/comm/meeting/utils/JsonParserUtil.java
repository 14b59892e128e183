/*
 * Builds the JSON envelopes used with the engine layer: a request or response type from TypeEnum,
 * a func name and a data payload. JSONObject payloads are built with org.json, and other objects
 * are wrapped in a ResJson and serialized by fastjson. The compiler picks the overload from the
 * argument's static type, so a JSONObject held in an Object variable takes the fastjson path.
 * Every response carries ret 0 and msg "success".
 */
package com.renbevel.ihi.comm.meeting.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.TypeUtils;
import com.renbevel.ihi.comm.meeting.enums.TypeEnum;
import com.renbevel.ihi.comm.meeting.model.ResJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json parse 工具类
 */
public class JsonParserUtil {

    /**
     * 构建请求json
     */
    public static String buildRequest(String func, JSONObject jsonObject) {
        // A JSONException while filling root is only printed, and whatever was put before it is
        // still returned.
        JSONObject root = new JSONObject();
        try {
            root.put("type", TypeEnum.REQUEST.getName());
            root.put("func", func);
            root.put("data", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root.toString();
    }

    /**
     * 构建返回json串
     */
    public static String buildResponse(String func, JSONObject res) {
        JSONObject root = new JSONObject();
        try {
            root.put("type", TypeEnum.RESPONSE.getName());
            root.put("func", func);
            root.put("ret", 0);
            root.put("msg", "success");
            root.put("data", res);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TypeUtils.compatibleWithJavaBean = true;
        TypeUtils.compatibleWithFieldName = true;
        return root.toString();
    }

    /**
     * 构建返回json串
     */
    public static String buildResponse(String func, Object res) {
        ResJson<Object> resJson = new ResJson<>();
        resJson.setData(res);
        resJson.setFunc(func);
        resJson.setType(TypeEnum.RESPONSE.getName());
        resJson.setRet(0);
        resJson.setMsg("success");
        // These are static fastjson settings, so setting them affects every later fastjson
        // serialization in the process, not only this call.
        TypeUtils.compatibleWithJavaBean = true;
        TypeUtils.compatibleWithFieldName = true;
        String s = JSON.toJSONString(resJson);
        return s;
    }

    /**
     * 构建请求json串
     */
    public static String buildRequest(String func, Object res) {
        ResJson<Object> resJson = new ResJson<>();
        resJson.setData(res);
        resJson.setFunc(func);
        resJson.setType(TypeEnum.REQUEST.getName());
        TypeUtils.compatibleWithJavaBean = true;
        TypeUtils.compatibleWithFieldName = true;
        String s = JSON.toJSONString(resJson);
        return s;
    }

    /**
     * 公用插入request
     */
    public static String buildCall(String func, JSONObject json, String type) {
        // Builds the same envelope as buildRequest, except that the caller supplies the type
        // string.
        JSONObject root = new JSONObject();
        try {
            root.put("type", type);
            root.put("func", func);
            root.put("data", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root.toString();
    }
}
