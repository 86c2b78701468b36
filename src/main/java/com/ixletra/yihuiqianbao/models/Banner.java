/*
 * Carousel item with an id, a title, an image address and a link.
 */
package com.ixletra.yihuiqianbao.models;

import java.io.Serializable;

/**
 * 首页轮播图：img 为图片地址，url 为点击后打开的链接（可为空）。
 * toString 返回图片地址，ImageIndicatorView 按它加载图片。
 */
public class Banner implements Serializable {

    private int id;
    private String title;
    private String img;
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * There is no getImg, so in this class the image address is read back only through toString.
     */
    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Returns img rather than a description, so any code that turns a Banner into a string
        // gets the image address, or null when none is set.
        return img;
    }
}
