// Stand-in for the app maker's SDK bean VipBean: the user's VIP count (0 = unpaid).
package com.gtdev5.geetolsdk.mylibrary.beans;

public class VipBean {
    private int count;

    public int getCount() {
        return count;
    }
}
