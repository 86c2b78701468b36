/*
 * Holds one beginner-guide entry: an icon address, a title and a site path, exposed through
 * getters only.
 */
package com.ixletra.yihuiqianbao.models;

//新手指南条目
public class XinShouZhiNanGVList {

    String icon_url;
    String title;
    /**
     * A path appended to ApiUrls.siteBaseUrl.
     */
    String site_url;

    public String getIcon_url() {
        return icon_url;
    }

    public String getTitle() {
        return title;
    }

    public String getSite_url() {
        return site_url;
    }
}
