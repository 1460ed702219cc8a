// Stand-in for the app maker's SDK class DataSaveUtils: the last update info from the app server,
// kept in SpUtils; before any update, the data file geetol/update.json.
package com.gtdev5.geetolsdk.mylibrary.util;

import com.google.gson.Gson;
import com.gtdev5.geetolsdk.mylibrary.beans.ContractBean;
import com.gtdev5.geetolsdk.mylibrary.beans.GdsBean;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.beans.VipBean;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;

import java.util.List;

public class DataSaveUtils {
    private static final DataSaveUtils INSTANCE = new DataSaveUtils();

    public static DataSaveUtils getInstance() {
        return INSTANCE;
    }

    public UpdateBean getUpdate() {
        String json = SpUtils.getInstance().getString("update_info");
        return new Gson().fromJson(json.isEmpty() ? HttpUtils.readUpdateFile() : json, UpdateBean.class);
    }

    public VipBean getVip() {
        return getUpdate().getVip();
    }

    public List<GdsBean> getAllGds() {
        return getUpdate().getGds();
    }

    public ContractBean getContract() {
        return getUpdate().getContract();
    }
}
