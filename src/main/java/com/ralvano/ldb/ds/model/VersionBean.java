/*
 * Carries one download URL, read through its getter; nothing here sets it.
 */
package com.ralvano.ldb.ds.model;

public class VersionBean {

    private String downloadurl;

    public String getDownloadurl() {
        return downloadurl;
    }
}
