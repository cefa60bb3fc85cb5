/*
 * Caches dictionary lists from the API in a static map keyed by type code, and serves filtered
 * lookups from that map. getDictList walks the fixed code array, fetches any type not yet cached
 * through downloadDictionary, and then joins all cached lists into one. The lookup methods filter
 * that joined list by type, disabled flag and name. A failed fetch leaves its type uncached, so a
 * later call tries it again. clearData empties the map so every type is fetched again.
 */
package com.fendarix.wyapps.student.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import unnamed.DictItem;
import unnamed.Logger;
import unnamed.StringUtils;

/**
 * 字典表帮助类
 */
public class DictionaryUtil {
    private static final String TAG = "DictionaryUtil";
    // 字典表 type 类型列表
    private static HashMap<String, List<DictItem>> dictMap = new HashMap<String, List<DictItem>>();

    /**
     * Sets which types getDictList loads and the order in which it joins them; checkListComplete
     * compares this array's length with the map size.
     */
    private static String[] dictionaryCodeArray = new String[]{
            "examSchool",
            "agentFeeProcessMode",
            "agentFeeProcessMode1",
            "agentFeeProcessMode2",
            "trainItem",
            "trainTimePeriod",
            "coachingGrid",
            "recruitStudentChannel",
    };

    /**
     * 判断字典表数据是否加载完毕
     */
    public static boolean checkListComplete() {
        // The size check comes first: with 7 of 8 types cached, this returns false without
        // entering the loop.
        if (dictMap.size() != dictionaryCodeArray.length) {
            return false;
        }
        for (String type : dictionaryCodeArray) {
            if (dictMap.get(type) == null) {
                return false;
            }
        }
        return true;
    }

    public static void clearData() {
        if(dictMap!=null)
            dictMap.clear();
    }

    /**
     * 下载字典表
     */
    public static void downloadDictionary(String type) {
        // A type that is already cached is skipped, so each type is fetched at most once until
        // clearData runs.
        if(dictMap==null||dictMap.get(type) != null){
            return;
        }
        try {
            DictItem dictItem = new DictItem();
            dictItem.setType(type);
            List<DictItem> l = ApiClient.getDictionaryList(dictItem);
            // Stores whatever the API returns; a null result still adds a key, so
            // checkListComplete's loop catches it rather than its size check.
            dictMap.put(type, l);
        } catch (Exception e) {
            // On failure the type stays absent, and the next getDictList call fetches it again.
            Logger.d(TAG, e);
        }

    }

    public static List<DictItem> getDictList() {
        List<DictItem> l = new ArrayList<>();
        for (String type : dictionaryCodeArray) {
            if (dictMap.get(type) == null) {
                // Missing types are fetched lazily, so a single lookup can trigger one API call
                // for each uncached type.
                downloadDictionary(type);
            }
            if (dictMap.get(type) != null) {
                l.addAll(dictMap.get(type));
            }
        }
        return l;
    }

    /**
     * 获取字典表数据
     */
    public static List<DictItem> getDictionaryList(String type) {
        if (StringUtils.isEmptyObject(type)) {
            return Collections.emptyList();
        } else {
            List<DictItem> result = new ArrayList<DictItem>();
            List<DictItem> list = getDictList();
            for (DictItem bean : list) {
                // An item with a null disabled flag counts as enabled; otherwise only items whose
                // flag is false are kept, and in both cases only when the type matches.
                if (bean.getDisabled()==null){
                    if (type.equals(bean.getType())&& bean.getDisabled()==null) {
                        result.add(bean);
                    }
                }else {
                    if (!bean.getDisabled() && type.equals(bean.getType())&& !bean.getDisabled()) {
                        result.add(bean);
                    }
                }
            }
            return result;
        }
    }

    /**
     * 获取字典表数据
     */
    public static List<String> getDictNameList(String type) {
        if (StringUtils.isEmptyObject(type)) {
            return Collections.emptyList();
        } else {
            List<String> result = new ArrayList<String>();
            List<DictItem> list = getDictList();
            for (DictItem bean : list) {
                // Uses the same filter as getDictionaryList but collects only the names.
                if (bean.getDisabled()==null){
                    if (type.equals(bean.getType())&& bean.getDisabled()==null) {
                        result.add(bean.getName());
                    }
                }else {
                    if (!bean.getDisabled() && type.equals(bean.getType())&& !bean.getDisabled()) {
                        result.add(bean.getName());
                    }
                }
            }
            return result;
        }
    }

    public static DictItem getDictionary(String type, String name) {
        if (StringUtils.isEmptyObject(name)) {
            return null;
        }

        DictItem result = null;
        List<DictItem> list = getDictionaryList(type);
        for (DictItem bean : list) {
            // Returns the first enabled item of the given type whose name is equal.
            if (bean.getName().equals(name)) {
                result = bean;
                break;
            }
        }

        return result;
    }
    public static DictItem getDictionary(String name) {
        // Searches every cached type without checking the disabled flag and returns the first name
        // match, in the order of the code array.
        if (getDictList()==null|| !StringUtils.isNotBlankOrNullBoxed(name)) {
            return null;
        }
        for (DictItem bean : getDictList()) {
            if (bean.getName().equals(name)) {
                return bean;
            }
        }

        return null;
    }


}
