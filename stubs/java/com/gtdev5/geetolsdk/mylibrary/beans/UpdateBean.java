// Stand-in for the app maker's SDK bean UpdateBean: the app server's update info.
package com.gtdev5.geetolsdk.mylibrary.beans;

import java.util.List;

public class UpdateBean {
    private boolean issucc;
    private String msg;
    private String share_url;
    private VipBean vip;
    private List<GdsBean> gds;
    private ContractBean contract;
    private List<SwtBean> swt;

    public boolean getIssucc() {
        return issucc;
    }

    public String getMsg() {
        return msg;
    }

    public String getShare_url() {
        return share_url;
    }

    public VipBean getVip() {
        return vip;
    }

    public List<GdsBean> getGds() {
        return gds;
    }

    public ContractBean getContract() {
        return contract;
    }

    public List<SwtBean> getSwt() {
        return swt;
    }
}
