/*
 * Holds a list of share items, each with an id, an image address, a share count and a number of
 * VIP days, read only through getters.
 */
package com.ralvano.ldb.ds.model;

import java.util.List;

/** The share items of the app server (share/items.do). */
public class Share {

    /**
     * Nothing here sets the list, so it stays null until filled from outside, and callers must
     * handle null.
     */
    private List<Item> shareitemList;

    public List<Item> getShareitemList() {
        return shareitemList;
    }

    public static class Item {
        private String pid;
        private String imageurl;
        private int sharenum;
        private int vipday;

        public String getPid() {
            return pid;
        }

        public String getImageurl() {
            return imageurl;
        }

        public int getSharenum() {
            return sharenum;
        }

        public int getVipday() {
            return vipday;
        }
    }
}
