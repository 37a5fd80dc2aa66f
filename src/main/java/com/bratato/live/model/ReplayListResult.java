/*
 * Holds one page of replays together with the cursor for fetching the next page. ReplayBean is
 * Serializable and has setters, unlike the page, and ReplayDetailsBean's replays use the same
 * type.
 */
package com.bratato.live.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a user's replays. index is the cursor of the next page, -1 when there is none.
 */
public class ReplayListResult {
    /**
     * Compare against -1 before asking for another page. An index that was never set stays 0,
     * which is not -1.
     */
    private int index;
    private List<ReplayBean> replayList;

    /**
     * The getter name starts in lower case, and it returns null if replayList was never set.
     */
    public List<ReplayBean> getreplayList() {
        return replayList;
    }

    public int getIndex() {
        return index;
    }

    public static class ReplayBean implements Serializable {
        private String roomid;
        private String replay_id;
        private String cover;
        private String desc;

        public String getRoomid() {
            return roomid;
        }

        public void setRoomid(String roomid) {
            this.roomid = roomid;
        }

        public String getReplay_id() {
            return replay_id;
        }

        public void setReplay_id(String replay_id) {
            this.replay_id = replay_id;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
