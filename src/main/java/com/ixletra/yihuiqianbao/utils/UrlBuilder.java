/*
 * Joins a host and map entries into a query URL without encoding the keys or values.
 */
package com.ixletra.yihuiqianbao.utils;

import com.ixletra.yihuiqianbao.utils.common.LogUtils;

import java.util.Map;

public class UrlBuilder {
    /**
     * 构建消息体
     *
     * @param host
     * @param data
     */
    public static String buildUrl(String host, Map<String, String> data) {
        StringBuilder sb = new StringBuilder();
        for (String key : data.keySet()) {
            System.out.println("key= " + key + " and value= " + data.get(key));
            sb.append("&" + key + "=" + data.get(key));
        }

        // substring(1) drops the leading '&', so {a=1} gives host?a=1. An empty map makes the
        // substring call throw.
        String url = host + "?" + sb.toString().substring(1, sb.length());
        LogUtils.log("消费 : " + url) ;
        return url;
    }

}
