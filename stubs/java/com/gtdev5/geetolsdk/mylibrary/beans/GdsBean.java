// Stand-in for the app maker's SDK bean GdsBean: a purchasable plan (gid, pay ways "1" WeChat, "2" Alipay).
package com.gtdev5.geetolsdk.mylibrary.beans;

public class GdsBean {
    private int gid;
    private String payway;

    public int getGid() {
        return gid;
    }

    public String getPayway() {
        return payway;
    }
}
