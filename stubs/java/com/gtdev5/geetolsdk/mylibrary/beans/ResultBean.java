// Stand-in for the app maker's SDK bean ResultBean: a server answer (issucc, code, msg).
package com.gtdev5.geetolsdk.mylibrary.beans;

public class ResultBean {
    private boolean issucc;
    private String code;
    private String msg;

    public boolean isIssucc() {
        return issucc;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
