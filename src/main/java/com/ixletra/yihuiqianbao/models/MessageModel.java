package com.ixletra.yihuiqianbao.models;

import java.io.Serializable;

//消息
public class MessageModel implements Serializable {

    String content;
    /**
     * Epoch milliseconds as a string; the screens read it with Long.valueOf.
     */
    String create_time;

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }
}
