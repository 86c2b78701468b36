/*
 * Reads typed values out of org.json objects without letting parse errors reach the caller,
 * falling back to "", 0, null or an empty array. Keys with dots are treated as paths and walked
 * one object level per segment, so "data.user.name" reads name inside user inside data. getInteger
 * and getDouble build on getString, and the object and array readers repeat its path walk.
 */
package com.ixletra.yihuiqianbao.net;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * Returns null when json is null or a top-level key is missing. It returns "" when a dotted
     * path stops at a missing segment, when the value is JSON null, or when an inner segment is
     * not an object. Non-string values come back as text, such as "12" for a number.
     */
    public static String getString(JSONObject json, String key){
        String result = null;
        try {
            if (null != json) {
                if (key.contains(".")) {
                    String[] keys = key.split("\\.");
                    JSONObject tempJSONObject = json;
                    for (int i = 0; i < keys.length; i++) {
                        String k = keys[i];
                        if (tempJSONObject.has(k)) {
                            if (i == keys.length - 1) {
                                result = tempJSONObject.getString(k);
                            } else {
                                tempJSONObject = tempJSONObject.getJSONObject(k);
                            }
                        } else {
                            // result is only set at the last segment, so here it is still null and
                            // "" is returned.
                            if(null == result){
                                result = "";
                            }
                            return result;
                        }
                    }
                    if("null".equals(result)){
                        result = "";
                    }
                } else {
                    if (json.has(key)) {
                        result = json.getString(key);
                    }
                    if("null".equals(result)){
                        result = "";
                    }
                }
            }
        } catch (JSONException e) {
            result = "";
        }
        return result;
    }

    /**
     * Yields 0 for a missing, empty or non-integer value: "12" gives 12, but "12.5" fails parseInt
     * and gives 0.
     */
    public static Integer getInteger(JSONObject json, String key){
        String valueStr = getString(json, key);
        Integer result = 0;
        if(!TextUtils.isEmpty(valueStr)){
            try{
                result = Integer.parseInt(valueStr);
            }catch (Exception e){}
        }
        return result;
    }


    /**
     * Like getInteger, but "12.5" parses to 12.5; missing or unparsable values give 0.0.
     */
    public static Double getDouble(JSONObject json, String key){
        String valueStr = getString(json, key);
        Double result = 0.0;
        if(!TextUtils.isEmpty(valueStr)){
            try{
                result = Double.parseDouble(valueStr);
            }catch (Exception e){}
        }
        return result;
    }

    /**
     * Returns null for a null object, an empty key, a missing key or segment, or a value that is
     * not an object, since every exception is swallowed.
     */
    public static JSONObject getJSONObject(JSONObject json, String key) {
        JSONObject result = null;
        if (null != json && !TextUtils.isEmpty(key)) {
            try {
                if (key.contains(".")) {
                    String[] keys = key.split("\\.");
                    JSONObject tempJSONObject = json;
                    for (int i = 0; i < keys.length; i++) {
                        String k = keys[i];
                        if (tempJSONObject.has(k)) {
                            if (i == keys.length - 1) {
                                result = tempJSONObject.getJSONObject(k);
                            } else {
                                tempJSONObject = tempJSONObject.getJSONObject(k);
                            }
                        } else {
                            return result;
                        }
                    }

                } else {
                    if (json.has(key)) {
                        result = json.getJSONObject(key);
                    }
                    if("null".equals(result)){
                        result = null;
                    }
                }
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * A missing top-level key yields an empty array. A missing dotted segment, or a value that is
     * not an array, yields null, because the exception skips the empty-array fallback.
     */
    public static JSONArray getJSONArray(JSONObject json, String key){
        JSONArray result = null;
        if (null != json && !TextUtils.isEmpty(key)) {
            try {
                if (key.contains(".")) {
                    String[] keys = key.split("\\.");
                    JSONObject tempJSONObject = json;
                    for (int i = 0; i < keys.length; i++) {
                        String k = keys[i];
                        if (tempJSONObject.has(k)) {
                            if (i == keys.length - 1) {
                                result = tempJSONObject.getJSONArray(k);
                            } else {
                                tempJSONObject = tempJSONObject.getJSONObject(k);
                            }
                        } else {
                            return null;
                        }
                    }

                    if(null == result){
                        result = new JSONArray();
                    }
                } else {
                    if (json.has(key)) {
                        result = json.getJSONArray(key);
                    }
                    if("null".equals(result)){
                        result = null;
                    }
                    if(null == result){
                        result = new JSONArray();
                    }
                }
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * An index out of range or an element that is not an object gives null after the stack trace
     * is printed.
     */
    public static JSONObject getJSONObjectAt(JSONArray array, int index){
        JSONObject result = null;
        try {
            result = array.getJSONObject(index);

        } catch (JSONException e) {
           e.printStackTrace();
           result = null;
        }
        return result;
    }
}
