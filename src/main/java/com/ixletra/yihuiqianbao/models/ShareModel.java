/*
 * Holds the four text parts of a share message: a title, a description, a page value and a
 * separate QR value. Each part has a direct getter and setter, and the class is Serializable with
 * all four fields written.
 */
package com.ixletra.yihuiqianbao.models;

import java.io.Serializable;

public class ShareModel implements Serializable {

    String msg_title;
    String msg_description;
    String msg_page;
    /**
     * Independent of msg_page, so changing one leaves the other as it was.
     */
    String msg_page_qr;

    public String getMsg_description() {
        return msg_description;
    }

    public void setMsg_description(String msg_description) {
        this.msg_description = msg_description;
    }

    public String getMsg_title() {
        return msg_title;
    }

    public void setMsg_title(String msg_title) {
        this.msg_title = msg_title;
    }

    public String getMsg_page() {
        return msg_page;
    }

    public void setMsg_page(String msg_page) {
        this.msg_page = msg_page;
    }

    public String getMsg_page_qr() {
        return msg_page_qr;
    }

    public void setMsg_page_qr(String msg_page_qr) {
        this.msg_page_qr = msg_page_qr;
    }

}
