/*
 * Converts between a map of LoginInfo objects and a JSON array string. mapToJSONString writes one
 * object with nine named fields for each map value and does not write the map key itself. The two
 * readers parse each array element back into a LoginInfo with fastjson, keyed either by company id
 * or by company id plus user name. Elements that fail to parse are logged and skipped, while a
 * string that is not a JSON array makes the readers return null.
 */
package com.fendarix.wyapps.student.utils;

import com.alibaba.fastjson.JSON;
import com.dravofen.common.LoginInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.Logger;

public class LoginInfoToMapJson {
    private static final String TAG = LoginInfoToMapJson.class.getSimpleName();
    /**
     * 将Map<String, LoginInfo>转化为jsonStr
     */
    public static String mapToJSONString(Map<String, LoginInfo> map) {
        // 大JSONArray
        JSONArray ExpArray = new JSONArray();
        // 遍历map，取出map中的键和值即得到相应的json段
        Iterator<String> it = map.keySet().iterator();

        while (it.hasNext()) {
            // The key is used only to fetch the value; companyId in the output comes from the
            // LoginInfo itself.
            String companyId = it.next();
            LoginInfo loginInfo = map.get(companyId);
            // 大JSONArray的小JSONObject
            JSONObject jsonObjectExp = new JSONObject();
            try {
                jsonObjectExp.put("firstStart", loginInfo.isFirstStart());
                jsonObjectExp.put("cityName", loginInfo.getCityName());
                jsonObjectExp.put("schoolName", loginInfo.getSchoolName());
                jsonObjectExp.put("schoolUrl", loginInfo.getSchoolUrl());
                jsonObjectExp.put("userId", loginInfo.getUserId());
                jsonObjectExp.put("userName", loginInfo.getUserName());
                jsonObjectExp.put("userPwd", loginInfo.getUserPwd());
                jsonObjectExp.put("dynamicKey", loginInfo.getDynamicKey());
                jsonObjectExp.put("companyId", loginInfo.getCompanyId());
                // An object that throws while being filled is left out of the array, and the loop
                // continues with the next entry.
                ExpArray.put(jsonObjectExp);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return ExpArray.toString();
    }

    /**
     * 返回以公司ID为key的map
     * @param jsonStr
     * @return
     */
    public static HashMap<String, LoginInfo> stringToMap(String jsonStr) {
        try {
            HashMap<String, LoginInfo> map = new HashMap<String, LoginInfo>(16);
            JSONArray ExpArray = new JSONArray(jsonStr);
            for (int i = 0; i < ExpArray.length(); i++) {
                try {
                    JSONObject jsonObjectExp = ExpArray.getJSONObject(i);
                    // Going through the element's string form lets fastjson map the written field
                    // names onto LoginInfo properties.
                    LoginInfo admin = JSON.parseObject(jsonObjectExp.toString(), LoginInfo.class);
                    // Entries with the same company id overwrite each other, so the last one in
                    // the array wins.
                    map.put(admin.getCompanyId(), admin);
                } catch (final Exception e) {
                    Logger.error(TAG, e);
                }
            }
            return map;
        } catch (Exception e) {
            // Text that is not a valid JSON array returns null rather than an empty map.
            e.printStackTrace();
            return null;
        }
    }
    /**
     * 返回以公司ID和登陆名为key的map
     */
    public static HashMap<String, LoginInfo> stringToMapWithUserName(String jsonStr) {
        try {
            HashMap<String, LoginInfo> map = new HashMap<String, LoginInfo>(16);
            JSONArray ExpArray = new JSONArray(jsonStr);
            for (int i = 0; i < ExpArray.length(); i++) {
                try {
                    JSONObject jsonObjectExp = ExpArray.getJSONObject(i);
                    LoginInfo admin = JSON.parseObject(jsonObjectExp.toString(), LoginInfo.class);
                    // Company id c1 and user u1 give the key "c1,u1", so several users of one
                    // company stay separate.
                    map.put(admin.getCompanyId() + "," + admin.getUserName(), admin);
                } catch (final Exception e) {
                    Logger.error(TAG, e);
                }
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
