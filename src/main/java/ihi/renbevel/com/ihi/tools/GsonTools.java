/*
 * Builds a Gson that decodes List<User> and List<MeetingInfo> leniently, so a value of the wrong
 * shape becomes null instead of failing the whole parse. The meeting adapter re-parses its list
 * with a fresh Gson that still carries the User adapter. Any List<User> inside a meeting therefore
 * gets the same treatment.
 */
package ihi.renbevel.com.ihi.tools;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zaldelix.common.tools.LogManager;

import ihi.renbevel.com.ihi.bean.MeetingInfo;
import ihi.renbevel.com.ihi.parse.User;

import java.lang.reflect.Type;
import java.util.List;

public class GsonTools
{

    /**
     * A new Gson with both adapters is created on each call.
     */
    public static Gson getGson()
    {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(new TypeToken<List<User>>()
                {
                }.getType(), new ListDefault0Adapter())
                .registerTypeAdapter(new TypeToken<List<MeetingInfo>>()
                {
                }.getType(), new MeetingDefault0Adapter()).
                        create();
        return gson;
    }

    public static class MeetingDefault0Adapter implements JsonDeserializer<List<MeetingInfo>>
    {
        @Override
        public List<MeetingInfo> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
        {
            List<MeetingInfo> meetings = null;
            try
            {
                // The context would call this same adapter again, so a separate Gson without the
                // meeting adapter decodes the list; any error is logged and the method returns
                // null.
                meetings = new GsonBuilder()
                        .registerTypeAdapter(new TypeToken<List<User>>()
                        {
                        }.getType(), new ListDefault0Adapter()).create().fromJson(json, typeOfT);
            }
            catch (Exception e)
            {
                LogManager.e("GsonTools List<MeetingInfo>");
            }
            return meetings;
        }
    }

    public static class ListDefault0Adapter implements JsonDeserializer<List<User>>
    {
        @Override
        public List<User> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
        {
            List<User> users = null;
            try
            {
                // 非数组时抛出异常，结果为 null
                if (json != null)
                    json.getAsJsonArray();
                // A plain Gson, not the context, decodes the array, since the context would call
                // this adapter again.
                users = new Gson().fromJson(json, typeOfT);
            }
            catch (Exception e)
            {
                users = null;
                LogManager.e("GsonTools List<User>");
            }

            return users;
        }
    }
}
