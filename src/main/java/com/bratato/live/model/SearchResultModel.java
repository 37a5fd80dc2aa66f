/*
 * Holds search results in two lists of the same item type, SearchBean. searchKey is the only field
 * with a setter; the lists are read-only.
 */
package com.bratato.live.model;

import java.util.List;

/**
 * Lives and replays found by a search. searchKey is the searched text, set by the app.
 */
public class SearchResultModel {
    private List<SearchBean> s_lives;
    private List<SearchBean> s_replays;
    /**
     * This field does not come from the results. setSearchKey stores it so the text travels with
     * the lists.
     */
    private String searchKey;

    public List<SearchBean> getS_lives() {
        return s_lives;
    }

    public List<SearchBean> getS_replays() {
        return s_replays;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    /**
     * number is the viewer count of a live.
     */
    public static class SearchBean {
        private String roomid;
        private String replay_id;
        private String cover;
        private String desc;
        private String nick_name;
        /**
         * Kept as a string, so any arithmetic on the count needs a parse first.
         */
        private String number;

        public String getRoomid() {
            return roomid;
        }

        public String getReplay_id() {
            return replay_id;
        }

        public String getCover() {
            return cover;
        }

        public String getDesc() {
            return desc;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getNumber() {
            return number;
        }
    }
}
