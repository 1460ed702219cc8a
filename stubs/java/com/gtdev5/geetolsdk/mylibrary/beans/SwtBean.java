// Stand-in for the app maker's SDK bean SwtBean: a feature switch (code, val 1 = on).
package com.gtdev5.geetolsdk.mylibrary.beans;

public class SwtBean {
    private String code;
    private int val;

    public String getCode() {
        return code;
    }

    public int getVal() {
        return val;
    }
}
