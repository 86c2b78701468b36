/*
 * Holds one phone top-up denomination as a face value and its selling price, both as strings.
 */
package com.ixletra.yihuiqianbao.models;

//话费充值面额
public class Bill {

    String face;//面额
    String price;//售价

    public Bill(String face, String price) {
        this.face = face;
        this.price = price;
    }

    public String getFace() {
        return face;
    }

    public String getPrice() {
        return price;
    }
}
