// Stand-in for the app maker's SDK bean ContractBean: the service's QQ contact number.
package com.gtdev5.geetolsdk.mylibrary.beans;

public class ContractBean {
    private String num;

    public String getNum() {
        return num;
    }
}
