/*
 * Holds one entry of the scrolling broadcast as three text columns; only getters are declared, so
 * this class never sets the fields itself.
 */
package com.ixletra.yihuiqianbao.models;

import java.io.Serializable;

/**
 * 首页滚动分润播报的一条记录（用户信息接口 balance4Rolls 数组中的一项），三列文字。
 */
public class Balance4Rolls implements Serializable {

    private String col1;
    private String col2;
    private String col3;

    public String getCol1() {
        return col1;
    }

    public String getCol2() {
        return col2;
    }

    public String getCol3() {
        return col3;
    }
}
